/*
 * Builds the sorted list of the local player's learned skills that the wheel shows, and caches it.
 * snapshot hashes the learned skills into a signature and asks the cache for a list under the
 * player's id, that signature and the selected language. Only on a miss does build run: it makes
 * one tinted, categorized, searchable entry per usable skill, sorts them and stores the list. find
 * searches a snapshot, and invalidate drops the cache so the next snapshot rebuilds.
 */
package dev.ixtelio.tensurawheelie.client;

import dev.ixtelio.tensurawheelie.compatibility.WheelieCompatibilityResolver;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.TensuraSkill;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

final class WheelSkillCatalog {
    /**
     * Color given to the names of skills whose progression is DISCOVERED, in place of the category
     * accent.
     */
    static final int TENSURA_LEARNING_GRAY = 0x858585;

    /**
     * Shared by every call, with lists put and looked up under player id, storage signature and
     * language.
     */
    private static final SkillPresentationCache<List<SkillCatalogEntry>> CACHE = new SkillPresentationCache<>();

    private WheelSkillCatalog() {
    }

    /**
     * rebuilt is true only when the list was built on this call. Missing storage clears the cache
     * and yields an empty, not-rebuilt snapshot.
     */
    static CatalogSnapshot snapshot(LocalPlayer player) {
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        if (storage == null) {
            CACHE.invalidate();
            return new CatalogSnapshot(List.of(), false);
        }

        // The language is part of the key because names, category labels and search text come from
        // translated components, so a language switch must miss the cache.
        String language = Minecraft.getInstance().getLanguageManager().getSelected();
        long signature = storageSignature(player, storage);
        UUID playerId = player.getUUID();
        Optional<List<SkillCatalogEntry>> cached = CACHE.get(playerId, signature, language);
        if (cached.isPresent()) {
            return new CatalogSnapshot(cached.orElseThrow(), false);
        }

        List<SkillCatalogEntry> entries = build(player, storage);
        CACHE.put(playerId, signature, language, entries);
        return new CatalogSnapshot(entries, true);
    }

    /**
     * Linear scan of a snapshot, which may rebuild. It returns null when the player has no entry
     * with that id.
     */
    static SkillCatalogEntry find(LocalPlayer player, ResourceLocation skillId) {
        return snapshot(player).entries().stream()
                .filter(entry -> entry.skillId().equals(skillId))
                .findFirst()
                .orElse(null);
    }

    static void invalidate() {
        CACHE.invalidate();
    }

    /**
     * Skips instances that lack a skill, an id or a name. The support flag is true only for ids
     * that have an effective compatibility policy on the client.
     */
    private static List<SkillCatalogEntry> build(LocalPlayer player, SkillStorage storage) {
        Set<ResourceLocation> supportedSkills = new HashSet<>();
        WheelieCompatibilityResolver.effectivePoliciesClient().forEach(policy -> supportedSkills.add(policy.skillId()));
        List<SkillCatalogEntry> result = new ArrayList<>(storage.getLearnedSkills().size());

        for (ManasSkillInstance instance : storage.getLearnedSkills()) {
            ManasSkill skill = instance.getSkill();
            if (skill == null || instance.getSkillId() == null || skill.getName() == null) {
                continue;
            }

            // isMastered is asked only when mastery is at least 0, so negative mastery never
            // counts as mastered. storageSignature applies the same test, so cached entries and
            // the key agree.
            double masteryValue = instance.getMastery();
            SkillProgressionState progression = SkillProgressionState.classify(
                    true,
                    masteryValue,
                    masteryValue >= 0.0 && instance.isMastered(player)
            );
            Component original = skill instanceof TensuraSkill tensura
                    ? tensura.getColoredName()
                    : skill.getName();
            SkillCategory category = SkillCategory.classify(skill);
            int accentColor = category.accentColor(skill, original);
            Component name = progression == SkillProgressionState.DISCOVERED
                    ? original.copy().withColor(TENSURA_LEARNING_GRAY)
                    : original.copy().withColor(accentColor);
            Component categoryName = category.label().copy().withColor(accentColor);
            SkillMasteryProgress mastery = SkillMasteryProgress.from(instance, player);
            // Lowercased with Locale.ROOT so matching does not shift with the system locale. The
            // text joins the display name, full id, category label and alias, so a search can hit
            // any of them.
            String searchText = String.join(" ",
                            original.getString(),
                            instance.getSkillId().toString(),
                            categoryName.getString(),
                            SkillCategory.nativeSearchAlias(skill))
                    .toLowerCase(Locale.ROOT);

            // The mode count is clamped so a negative value is stored as 0.
            result.add(new SkillCatalogEntry(
                    instance.getSkillId(),
                    instance,
                    progression,
                    name,
                    skill.getSkillIcon(),
                    category,
                    categoryName,
                    accentColor,
                    mastery,
                    Math.max(0, instance.getModes()),
                    supportedSkills.contains(instance.getSkillId()),
                    searchText
            ));
        }

        // Mastered and learned skills rank together, then discovered, then undiscovered. Ties fall
        // to category ordinal, then to case-insensitive name. A learned skill in category ordinal
        // 3 still precedes a discovered one in ordinal 0.
        result.sort(Comparator
                .comparingInt((SkillCatalogEntry entry) -> progressionOrder(entry.progression()))
                .thenComparingInt(entry -> entry.category().ordinal())
                .thenComparing(entry -> entry.name().getString(), String.CASE_INSENSITIVE_ORDER));
        // The list is made immutable, so the cached list cannot be changed through a returned
        // snapshot.
        return List.copyOf(result);
    }

    /**
     * Folds each learned skill's id hash, exact mastery bits, mode count and mastered flag into a
     * 64-bit FNV-1a style hash, then adds the skill count. Any change to these values, or to their
     * order, gives a new signature. A null id folds in 0.
     */
    private static long storageSignature(LocalPlayer player, SkillStorage storage) {
        long hash = 0xcbf29ce484222325L;
        for (ManasSkillInstance instance : storage.getLearnedSkills()) {
            hash = mix(hash, instance.getSkillId() == null ? 0 : instance.getSkillId().hashCode());
            hash = mix(hash, Double.doubleToLongBits(instance.getMastery()));
            hash = mix(hash, instance.getModes());
            hash = mix(hash, instance.getMastery() >= 0.0 && instance.isMastered(player) ? 1 : 0);
        }
        return mix(hash, storage.getLearnedSkills().size());
    }

    private static long mix(long hash, long value) {
        return (hash ^ value) * 0x100000001b3L;
    }

    /**
     * Lower values sort first, and MASTERED and LEARNED share a rank on purpose.
     */
    private static int progressionOrder(SkillProgressionState state) {
        return switch (state) {
            case MASTERED, LEARNED -> 0;
            case DISCOVERED -> 1;
            case UNDISCOVERED -> 2;
        };
    }

    record CatalogSnapshot(List<SkillCatalogEntry> entries, boolean rebuilt) {
    }
}
