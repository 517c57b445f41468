/*
 * Decides how a skill mode may be executed, on the server or the client, and builds the full list
 * of effective policies. Both sides gather the same inputs from their own side and pass them to
 * resolve: explicit override, declared contract, whether the skill appears in the snapshot, and
 * generic-candidate status. resolve applies a fixed precedence: explicit override, then declared
 * status, then proven incompatibility, then the generic bridge, else rejection. The server judges
 * generic candidates from its skill registry; the client uses the sets synced from the server.
 */
package dev.ixtelio.tensurawheelie.compatibility;

import dev.ixtelio.tensurawheelie.cast.CastResult;
import dev.ixtelio.tensurawheelie.policy.WheeliePolicyDecision;
import dev.ixtelio.tensurawheelie.policy.WheelieResolutionSource;
import dev.ixtelio.tensurawheelie.policy.WheelieSkillPolicies;
import dev.ixtelio.tensurawheelie.policy.WheelieSkillPolicy;
import dev.ixtelio.tensurawheelie.policy.WheelieSupportStatus;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.TensuraSkill;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class WheelieCompatibilityResolver {
    private WheelieCompatibilityResolver() {}

    public static WheeliePolicyDecision resolveServer(ResourceLocation skillId, int mode) {
        return resolve(skillId, mode,
                WheelieSkillPolicies.hasExplicitOverride(skillId, mode),
                WheelieSkillPolicies.resolveExplicit(skillId, mode),
                WheelieCompatibilityRegistry.contractForServer(skillId, mode),
                WheelieCompatibilityRegistry.serverSnapshot().hasSkill(skillId),
                genericCandidate(skillId, mode));
    }

    /**
     * Generic status here comes from the server-synced skill set, not the local skill registry.
     */
    public static WheeliePolicyDecision resolveClient(ResourceLocation skillId, int mode) {
        return resolve(skillId, mode,
                WheelieSkillPolicies.hasExplicitOverride(skillId, mode),
                WheelieSkillPolicies.resolveExplicit(skillId, mode),
                WheelieCompatibilityRegistry.contractForClient(skillId, mode),
                WheelieCompatibilityRegistry.clientSnapshot().hasSkill(skillId),
                WheelieCompatibilitySync.clientGenericCandidate(skillId, mode));
    }

    public static List<WheelieSkillPolicy> effectivePoliciesServer() {
        return effectivePolicies(WheelieCompatibilityRegistry.serverSnapshot(),
                genericCandidatesServer(WheelieCompatibilityRegistry.serverSnapshot()));
    }

    public static List<WheelieSkillPolicy> effectivePoliciesClient() {
        return effectivePolicies(WheelieCompatibilityRegistry.clientSnapshot(),
                WheelieCompatibilitySync.clientGenericCandidates());
    }

    /**
     * Builds the list in three layers. First comes the explicit matrix, then standard declared
     * contracts without an explicit override. Last come generic defaults for candidates whose
     * skill is neither in the snapshot nor explicitly declared. Special and invalid entries add
     * nothing.
     */
    private static List<WheelieSkillPolicy> effectivePolicies(WheelieCompatibilitySnapshot snapshot, Collection<SkillModeKey> genericCandidates) {
        List<WheelieSkillPolicy> result = new ArrayList<>(WheelieSkillPolicies.explicitMatrix());
        // A DECLARED_STANDARD result is expected to carry a contract; orElseThrow raises
        // NoSuchElementException if it does not, and the plan constructor rejects non-v1
        // contracts.
        snapshot.entries().stream()
                .filter(entry -> entry.getValue().status()
                        == WheelieContractResult.Status.DECLARED_STANDARD)
                .filter(entry -> !WheelieSkillPolicies.hasExplicitOverride(entry.getKey().skillId(), entry.getKey().mode()))
                .map(entry -> new GenericTensuraExecutionPlan(
                        entry.getValue().contract().orElseThrow()).asPolicy())
                .forEach(result::add);
        // The skill-level filters are applied here as well, so candidate lists from either source,
        // server-built or synced, are trimmed the same way.
        genericCandidates.stream()
                .filter(key -> !snapshot.hasSkill(key.skillId()))
                .filter(key -> !WheelieSkillPolicies.isSkillExplicitlyDeclared(key.skillId()))
                .map(key -> GenericTensuraExecutionPlan.defaultPolicy(key.skillId(), key.mode()))
                .forEach(result::add);
        // Sorting by skill id string, then mode, makes the output order independent of the layer
        // that added each policy; the returned copy is unmodifiable.
        result.sort(Comparator.comparing((WheelieSkillPolicy policy) -> policy.skillId().toString())
                .thenComparingInt(WheelieSkillPolicy::mode));
        return List.copyOf(result);
    }

    /**
     * With no player, every mode count comes from a default instance.
     */
    public static List<SkillModeKey> genericCandidatesServer(WheelieCompatibilitySnapshot snapshot) {
        return genericCandidatesServer(snapshot, null);
    }

    /**
     * Walks registered ids in string order and emits every mode index for each Tensura skill that
     * is neither in the snapshot nor explicitly declared. With a player who owns the skill, the
     * mode count comes from their instance, so it can differ from the default. A count of zero or
     * below yields no keys.
     */
    public static List<SkillModeKey> genericCandidatesServer(WheelieCompatibilitySnapshot snapshot, ServerPlayer player) {
        List<SkillModeKey> candidates = new ArrayList<>();
        SkillAPI.getSkillRegistry().getIds().stream()
                .sorted(Comparator.comparing(ResourceLocation::toString))
                .filter(id -> !snapshot.hasSkill(id))
                .filter(id -> !WheelieSkillPolicies.isSkillExplicitlyDeclared(id))
                .forEach(id -> {
                    ManasSkill skill = SkillAPI.getSkillRegistry().get(id);
                    if (!(skill instanceof TensuraSkill)) return;
                    ManasSkillInstance instance = ownedInstance(player, id);
                    int modes = Math.max(0, instance.getModes());
                    for (int mode = 0; mode < modes; mode++)
                        candidates.add(new SkillModeKey(id, mode));
                });
        return List.copyOf(candidates);
    }

    /**
     * Falls back to a fresh default instance when the player is null, has no skill storage, or
     * lacks this skill.
     */
    private static ManasSkillInstance ownedInstance(ServerPlayer player, ResourceLocation id) {
        if (player != null) {
            SkillStorage storage = SkillAPI.getSkillsFrom(player);
            if (storage != null) {
                Optional<ManasSkillInstance> owned = storage.getSkill(id);
                if (owned.isPresent()) return owned.orElseThrow();
            }
        }
        return SkillAPI.getSkillRegistry().get(id).createDefaultInstance();
    }

    /**
     * Same as the full overload with genericCandidate false, so an absent contract can never
     * resolve to the generic bridge.
     */
    public static WheeliePolicyDecision resolve(ResourceLocation skillId, int mode,
            boolean hasExplicitOverride, WheeliePolicyDecision explicit,
            WheelieContractResult declared, boolean skillDeclared) {
        return resolve(skillId, mode, hasExplicitOverride, explicit, declared, skillDeclared, false);
    }

    public static WheeliePolicyDecision resolve(ResourceLocation skillId, int mode,
            boolean hasExplicitOverride, WheeliePolicyDecision explicit,
            WheelieContractResult declared, boolean skillDeclared, boolean genericCandidate) {
        // An explicit override wins over every declared, proven-incompatible or generic outcome.
        if (hasExplicitOverride) return explicit;
        return switch (declared.status()) {
            case DECLARED_STANDARD -> WheeliePolicyDecision.declared(new GenericTensuraExecutionPlan(
                    declared.contract().orElseThrow()).asPolicy());
            // Special contracts are recognised but rejected on key semantics, reported as SPECIAL
            // instead of UNSUPPORTED.
            case DECLARED_SPECIAL -> WheeliePolicyDecision.rejected(
                    CastResult.UNSUPPORTED_KEY_SEMANTICS, WheelieResolutionSource.DECLARED_SPECIAL,
                    WheelieSupportStatus.SPECIAL);
            // Invalid descriptors, including keys declared twice, reject as an unsupported mode.
            case INVALID -> WheeliePolicyDecision.rejected(CastResult.UNSUPPORTED_MODE,
                    WheelieResolutionSource.INVALID_DESCRIPTOR, WheelieSupportStatus.UNSUPPORTED);
            case ABSENT -> {
                SkillModeKey key = new SkillModeKey(skillId, mode);
                // Checked before the generic fallback, so a listed pair is refused even for a
                // Tensura skill.
                if (ProvenIncompatibleRegistry.contains(key)) {
                    yield WheeliePolicyDecision.rejected(CastResult.UNSUPPORTED_SKILL,
                            WheelieResolutionSource.PROVEN_INCOMPATIBLE,
                            WheelieSupportStatus.UNSUPPORTED);
                }
                if (genericCandidate) {
                    yield WheeliePolicyDecision.generic(
                            GenericTensuraExecutionPlan.defaultPolicy(skillId, mode));
                }
                // When the skill is known, explicitly or through another mode in the snapshot, the
                // reason is UNSUPPORTED_MODE; otherwise it is UNSUPPORTED_SKILL. For example, a
                // non-generic skill whose snapshot holds only mode 0 gives UNSUPPORTED_MODE for
                // mode 2.
                yield WheeliePolicyDecision.rejected(
                        WheelieSkillPolicies.isSkillExplicitlyDeclared(skillId) || skillDeclared
                                ? CastResult.UNSUPPORTED_MODE
                                : CastResult.UNSUPPORTED_SKILL,
                        WheelieResolutionSource.NOT_APPLICABLE,
                        WheelieSupportStatus.UNSUPPORTED);
            }
        };
    }

    /**
     * True for any non-negative mode of a registered TensuraSkill; the snapshot and explicit
     * policies are not consulted, since resolve handles them first by precedence.
     */
    static boolean genericCandidate(ResourceLocation skillId, int mode) {
        if (mode < 0 || !SkillAPI.getSkillRegistry().contains(skillId)) return false;
        ManasSkill skill = SkillAPI.getSkillRegistry().get(skillId);
        return genericCandidate(true, skill instanceof TensuraSkill);
    }

    static boolean genericCandidate(boolean registered, boolean tensuraSkill) {
        return registered && tensuraSkill;
    }
}
