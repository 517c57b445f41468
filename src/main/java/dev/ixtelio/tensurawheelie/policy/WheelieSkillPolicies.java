/*
 * Holds the explicit catalog of per-skill, per-mode policies and per-key blocks. Both are built
 * once during static initialisation and are immutable afterwards. Outside GameTest runs both are
 * empty, so resolveExplicit rejects every skill as UNSUPPORTED_SKILL. With GameTest namespaces
 * enabled, one fixture allow policy and one fixture deny block are registered. resolve and
 * compatibilityMatrix delegate to the client compatibility resolver rather than reading this
 * catalog.
 */
package dev.ixtelio.tensurawheelie.policy;

import dev.ixtelio.tensurawheelie.cast.CastResult;
import dev.ixtelio.tensurawheelie.compatibility.SkillModeKey;
import dev.ixtelio.tensurawheelie.compatibility.WheelieCompatibilityResolver;
import dev.ixtelio.tensurawheelie.gametest.WheelieExternalFixtureSkill;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * Explicit per-skill, per-mode Wheelie policies and blocks.
 */
public final class WheelieSkillPolicies {
    /**
     * Fixed key number that pressRelease gives every press-release policy built here.
     */
    public static final int VIRTUAL_KEY_NUMBER = -2;

    /**
     * Skill ids in the tensura namespace. Within this class only DOMINATE changes behaviour:
     * pressRelease adds SERVER_RESOLVED_TARGET for it.
     */
    public static final ResourceLocation VOICE_CANNON = id("voice_cannon");
    public static final ResourceLocation FIRE_BALL = id("fire_ball");
    public static final ResourceLocation BLACK_FLAME = id("black_flame");
    public static final ResourceLocation DOMINATE = id("dominate");
    public static final ResourceLocation FLAME_BREATH = id("flame_breath");
    public static final ResourceLocation ICE_BREATH = id("ice_breath");
    public static final ResourceLocation PARALYSING_BREATH = id("paralysing_breath");
    public static final ResourceLocation POISONOUS_BREATH = id("poisonous_breath");
    public static final ResourceLocation THUNDER_BREATH = id("thunder_breath");
    public static final ResourceLocation ABSOLUTE_SEVERANCE = id("absolute_severance");

    /**
     * Base capabilities that every press-release policy built here requires.
     */
    private static final Set<WheelieCapability> PRESS_RELEASE_REQUIREMENTS = Set.of(
            WheelieCapability.LEARNED,
            WheelieCapability.NON_NEGATIVE_MASTERY,
            WheelieCapability.VALID_MODE,
            WheelieCapability.TENSURA_SKILL,
            WheelieCapability.SLOTTEABLE
    );

    /**
     * Static fields initialise in textual order, so POLICIES must stay below
     * PRESS_RELEASE_REQUIREMENTS and the id constants. Otherwise pressRelease would read null
     * while the class initialises.
     */
    private static final Map<ResourceLocation, Map<Integer, WheelieSkillPolicy>> POLICIES = buildPolicies();
    private static final Map<SkillModeKey, CastResult> BLOCKS = buildBlocks();

    private WheelieSkillPolicies() {
    }

    /**
     * Resolves against the explicit catalog only; a block takes precedence over a policy.
     */
    public static WheeliePolicyDecision resolveExplicit(ResourceLocation skillId, int mode) {
        // Blocks are checked first, so a key that is both blocked and declared is rejected. With
        // GameTests enabled, EXPLICIT_DENY mode 0 yields UNSUPPORTED_KEY_SEMANTICS with status
        // SPECIAL.
        CastResult block = BLOCKS.get(new SkillModeKey(skillId, mode));
        if (block != null) {
            return WheeliePolicyDecision.rejected(block, WheelieResolutionSource.EXPLICIT_OVERRIDE, WheelieSupportStatus.SPECIAL);
        }
        Map<Integer, WheelieSkillPolicy> modes = POLICIES.get(skillId);
        // A skill with no policies at all is rejected as UNSUPPORTED_SKILL.
        if (modes == null) {
            return WheeliePolicyDecision.rejected(CastResult.UNSUPPORTED_SKILL);
        }
        WheelieSkillPolicy policy = modes.get(mode);
        // The skill is known but this mode has no entry, so the result is UNSUPPORTED_MODE.
        return policy == null ? WheeliePolicyDecision.rejected(CastResult.UNSUPPORTED_MODE) : WheeliePolicyDecision.supported(policy);
    }

    /**
     * Resolves through the client-side compatibility resolver.
     */
    public static WheeliePolicyDecision resolve(ResourceLocation skillId, int mode) {
        return WheelieCompatibilityResolver.resolveClient(skillId, mode);
    }

    /**
     * Explicit-only predicate; unlike {@link #resolve}, it does not consider generic fallbacks.
     */
    public static boolean hasExplicitOverride(ResourceLocation skillId, int mode) {
        // Matches only the exact skill/mode key, either as a declared policy or as a block.
        return isModeDeclared(skillId, mode) || BLOCKS.containsKey(new SkillModeKey(skillId, mode));
    }

    public static boolean isSkillExplicitlyDeclared(ResourceLocation skillId) {
        // Matches at skill level: any mode policy, or any block for that skill. Blocks are found
        // by scanning every key.
        return POLICIES.containsKey(skillId) || BLOCKS.keySet().stream().anyMatch(key -> key.skillId().equals(skillId));
    }

    /** Same as {@link #isSkillExplicitlyDeclared}. */
    public static boolean isSkillDeclared(ResourceLocation skillId) {
        return isSkillExplicitlyDeclared(skillId);
    }

    public static boolean isModeDeclared(ResourceLocation skillId, int mode) {
        // A missing skill gives a null map, which is treated as not declared.
        Map<Integer, WheelieSkillPolicy> modes = POLICIES.get(skillId);
        return modes != null && modes.containsKey(mode);
    }

    /**
     * The effective client-side catalog from the compatibility resolver.
     */
    public static List<WheelieSkillPolicy> compatibilityMatrix() {
        return WheelieCompatibilityResolver.effectivePoliciesClient();
    }

    /** Raw explicit catalog, sorted by skill id and mode. */
    public static List<WheelieSkillPolicy> explicitMatrix() {
        // Flattens the per-mode maps into one list. Sorting is needed because Map.copyOf gives no
        // defined iteration order. Ids compare by their string form, so "tensura:a" mode 1 comes
        // before "tensura:b" mode 0.
        List<WheelieSkillPolicy> matrix = new ArrayList<>();
        POLICIES.values().forEach(modes -> matrix.addAll(modes.values()));
        matrix.sort(Comparator.comparing((WheelieSkillPolicy policy) -> policy.skillId().toString())
                .thenComparingInt(WheelieSkillPolicy::mode));
        return List.copyOf(matrix);
    }

    private static Map<ResourceLocation, Map<Integer, WheelieSkillPolicy>> buildPolicies() {
        RegistryBuilder registry = new RegistryBuilder();
        // The fixture is registered only when the GameTest namespace property is present.
        if (gameTestsEnabled()) {
            // GameTest-only fixture policy.
            registry.add(pressRelease(
                    WheelieExternalFixtureSkill.EXPLICIT_ALLOW, 0, 200,
                    WheelieTestStatus.AUTO_ONLY, ModeAvailabilityRule.BASE_MODE,
                    "GameTest-only explicit allow overriding a declared SPECIAL contract."));
        }
        return registry.build();
    }

    private static Map<SkillModeKey, CastResult> buildBlocks() {
        // Outside GameTests no key is blocked.
        if (!gameTestsEnabled()) {
            return Map.of();
        }
        return Map.of(
                new SkillModeKey(WheelieExternalFixtureSkill.EXPLICIT_DENY, 0),
                CastResult.UNSUPPORTED_KEY_SEMANTICS
        );
    }

    private static boolean gameTestsEnabled() {
        // Only the presence of the property counts; its value is never inspected.
        return System.getProperty("neoforge.enabledGameTestNamespaces") != null;
    }

    private static WheelieSkillPolicy pressRelease(
            ResourceLocation skillId,
            int mode,
            int maxHoldTicks,
            WheelieTestStatus testStatus,
            ModeAvailabilityRule availability,
            String restrictions
    ) {
        // DOMINATE gets a copy of the base set with SERVER_RESOLVED_TARGET added. Every other
        // skill shares the base set.
        var requirements = skillId.equals(DOMINATE)
                ? with(PRESS_RELEASE_REQUIREMENTS, WheelieCapability.SERVER_RESOLVED_TARGET)
                : PRESS_RELEASE_REQUIREMENTS;
        // The record constructor throws if maxHoldTicks is not positive. The fixture passes 200.
        return new WheelieSkillPolicy(
                skillId, mode, ExecutionStrategy.PRESS_RELEASE, maxHoldTicks,
                WheelieVirtualKey.fixed(VIRTUAL_KEY_NUMBER), availability,
                requirements, testStatus, restrictions
        );
    }

    private static Set<WheelieCapability> with(Set<WheelieCapability> base, WheelieCapability extra) {
        // EnumSet.copyOf throws on an empty collection that is not an EnumSet, so base must be
        // non-empty.
        EnumSet<WheelieCapability> capabilities = EnumSet.copyOf(base);
        capabilities.add(extra);
        return Set.copyOf(capabilities);
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("tensura", path);
    }

    /** Rejects duplicate skill/mode policies instead of silently overwriting them. */
    private static final class RegistryBuilder {
        /**
         * Mutable staging map, used only during static initialisation and then frozen by build.
         */
        private final Map<ResourceLocation, Map<Integer, WheelieSkillPolicy>> policies = new LinkedHashMap<>();

        private void add(WheelieSkillPolicy policy) {
            var modes = policies.computeIfAbsent(policy.skillId(), ignored -> new LinkedHashMap<>());
            // Map.put returns the previous value, so a non-null result means the same skill/mode
            // was added twice. The exception then aborts class initialisation.
            if (modes.put(policy.mode(), policy) != null) {
                throw new IllegalStateException("Duplicate Wheelie policy: " + policy);
            }
        }

        private Map<ResourceLocation, Map<Integer, WheelieSkillPolicy>> build() {
            Map<ResourceLocation, Map<Integer, WheelieSkillPolicy>> result = new LinkedHashMap<>();
            // Each inner map is frozen with Map.copyOf, which also rejects null keys or values.
            // The insertion order from LinkedHashMap is not kept.
            policies.forEach((skillId, modes) -> result.put(skillId, Map.copyOf(modes)));
            return Map.copyOf(result);
        }
    }
}
