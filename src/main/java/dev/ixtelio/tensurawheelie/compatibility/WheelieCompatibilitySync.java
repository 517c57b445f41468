/*
 * Applies the server's compatibility payload on the client. It rebuilds the client snapshot from
 * the synced entries and stores the server's generic candidates both as keys and as skills.
 * Standard entries become virtual-key-safe v1 contracts, and any other status becomes a special
 * contract that requires a real key; all carry the server_sync source. clearClient resets the
 * snapshot and both sets to empty.
 */
package dev.ixtelio.tensurawheelie.compatibility;

import dev.ixtelio.tensurawheelie.network.S2CWheelieCompatibilityPayload;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class WheelieCompatibilitySync {
    private static final ResourceLocation SERVER_SYNC
            = ResourceLocation.fromNamespaceAndPath("tensura_wheelie", "server_sync");
    /**
     * Volatile so that sets swapped whole by applyClient or clearClient become visible to other
     * threads; each stored set is immutable.
     */
    private static volatile Set<SkillModeKey> clientGenericCandidates = Set.of();
    private static volatile Set<ResourceLocation> clientGenericSkills = Set.of();

    private WheelieCompatibilitySync() {}

    public static void applyClient(S2CWheelieCompatibilityPayload payload) {
        WheelieCompatibilitySnapshot.Builder builder = new WheelieCompatibilitySnapshot.Builder();
        for (S2CWheelieCompatibilityPayload.Entry entry : payload.entries()) {
            // The two branches differ only in key semantics; every other contract field is a fixed
            // value.
            WheelieDeclaredContract contract
                    = entry.status() == WheelieContractResult.Status.DECLARED_STANDARD
                    ? new WheelieDeclaredContract(WheelieDeclaredContract.VERSION_1, entry.skillId(), entry.mode(),
                    CompatibilityLifecycle.PRESS_HOLD_RELEASE,
                    CompatibilityKeySemantics.VIRTUAL_KEY_SAFE,
                    CompatibilityModeIdentity.NATIVE_INTEGER_MODES,
                    CompatibilityAdditionalInput.NONE, SERVER_SYNC)
                    : new WheelieDeclaredContract(WheelieDeclaredContract.VERSION_1, entry.skillId(), entry.mode(),
                    CompatibilityLifecycle.PRESS_HOLD_RELEASE,
                    CompatibilityKeySemantics.REAL_KEY_REQUIRED,
                    CompatibilityModeIdentity.NATIVE_INTEGER_MODES,
                    CompatibilityAdditionalInput.NONE, SERVER_SYNC);
            // Goes through the builder, so a key repeated in the payload becomes INVALID.
            builder.add(new SkillModeKey(entry.skillId(), entry.mode()),
                    entry.status() == WheelieContractResult.Status.DECLARED_STANDARD
                            ? WheelieContractResult.standard(contract)
                            : WheelieContractResult.special(contract, "server declared special"));
        }
        WheelieCompatibilityRegistry.replaceClient(builder.build());
        clientGenericCandidates = Set.copyOf(payload.genericCandidates().stream()
                .map(entry -> new SkillModeKey(entry.skillId(), entry.mode())).toList());
        clientGenericSkills = Set.copyOf(payload.genericCandidates().stream()
                .map(S2CWheelieCompatibilityPayload.GenericEntry::skillId).toList());
    }

    /**
     * Checks only the skill set, so any non-negative mode of a synced candidate skill counts, not
     * just the synced modes.
     */
    public static boolean clientGenericCandidate(ResourceLocation skillId, int mode) {
        return mode >= 0 && clientGenericSkills.contains(skillId);
    }

    /**
     * Read by effectivePoliciesClient; empty until the first payload and again after clearClient.
     */
    public static Set<SkillModeKey> clientGenericCandidates() {
        return clientGenericCandidates;
    }

    public static void clearClient() {
        WheelieCompatibilityRegistry.replaceClient(WheelieCompatibilitySnapshot.empty());
        clientGenericCandidates = Set.of();
        clientGenericSkills = Set.of();
    }
}
