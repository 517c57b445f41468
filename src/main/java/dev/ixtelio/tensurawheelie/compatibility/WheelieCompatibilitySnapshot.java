/*
 * Immutable map from skill-mode key to contract result. It offers lookups that default to absent,
 * a skill-level membership test, a sorted entry list and status counts. The nested Builder
 * collects results while parsing and marks any key added more than once as invalid; build copies
 * its map into a new snapshot.
 */
package dev.ixtelio.tensurawheelie.compatibility;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class WheelieCompatibilitySnapshot {
    /**
     * Shared empty instance on which every lookup returns absent.
     */
    private static final WheelieCompatibilitySnapshot EMPTY
            = new WheelieCompatibilitySnapshot(Map.of());
    private final Map<SkillModeKey, WheelieContractResult> contracts;

    public WheelieCompatibilitySnapshot(Map<SkillModeKey, WheelieContractResult> contracts) {
        // Map.copyOf makes the map unmodifiable and rejects null keys or values; its iteration
        // order is unspecified, which is why entries sorts.
        this.contracts = Map.copyOf(contracts);
    }

    public static WheelieCompatibilitySnapshot empty() { return EMPTY; }

    public WheelieContractResult contractFor(ResourceLocation skillId, int mode) {
        return contracts.getOrDefault(new SkillModeKey(skillId, mode), WheelieContractResult.absent());
    }

    /**
     * Linear scan over the keys: true if any mode of the skill has a result, whether standard,
     * special or invalid.
     */
    public boolean hasSkill(ResourceLocation skillId) {
        return contracts.keySet().stream().anyMatch(key -> key.skillId().equals(skillId));
    }

    /**
     * Ordered by skill id string, then mode, giving a stable order for warnings and policy lists.
     */
    public List<Map.Entry<SkillModeKey, WheelieContractResult>> entries() {
        return contracts.entrySet().stream()
                .sorted(Map.Entry.comparingByKey(Comparator
                        .comparing((SkillModeKey key) -> key.skillId().toString())
                        .thenComparingInt(SkillModeKey::mode)))
                .toList();
    }

    public int standardCount() {
        return (int) contracts.values().stream()
                .filter(result -> result.status() == WheelieContractResult.Status.DECLARED_STANDARD)
                .count();
    }

    public int specialCount() {
        return (int) contracts.values().stream()
                .filter(result -> result.status() == WheelieContractResult.Status.DECLARED_SPECIAL)
                .count();
    }

    public static final class Builder {
        private final Map<SkillModeKey, WheelieContractResult> values = new LinkedHashMap<>();

        /**
         * The first add for a key keeps its result; a later add replaces it with an invalid
         * result. So two descriptors for mode 1 of one skill leave that key INVALID whatever they
         * declared, and a third add keeps it invalid.
         */
        public void add(SkillModeKey key, WheelieContractResult result) {
            WheelieContractResult previous = values.putIfAbsent(key, result);
            if (previous != null) {
                values.put(key, WheelieContractResult.invalid(List.of(
                        "Multiple descriptors declare " + key.skillId() + " mode " + key.mode())));
            }
        }

        public WheelieCompatibilitySnapshot build() {
            return new WheelieCompatibilitySnapshot(values);
        }
    }
}
