/*
 * Turns either a declared standard v1 contract or a bare skill id and mode into a press-release
 * policy. The policy uses a fixed virtual key and the same capability set in both cases, differing
 * only in test status and note text. deriveTtl computes a hold time-to-live from a skill's native
 * maximum hold.
 */
package dev.ixtelio.tensurawheelie.compatibility;

import dev.ixtelio.tensurawheelie.policy.ExecutionStrategy;
import dev.ixtelio.tensurawheelie.policy.ModeAvailabilityRule;
import dev.ixtelio.tensurawheelie.policy.WheelieCapability;
import dev.ixtelio.tensurawheelie.policy.WheelieSkillPolicies;
import dev.ixtelio.tensurawheelie.policy.WheelieSkillPolicy;
import dev.ixtelio.tensurawheelie.policy.WheelieTestStatus;
import dev.ixtelio.tensurawheelie.policy.WheelieVirtualKey;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public record GenericTensuraExecutionPlan(WheelieDeclaredContract contract) {
    /**
     * Passed into every policy built here as its tick limit, and used as the ceiling in deriveTtl.
     */
    public static final int SAFETY_CAP_TICKS = 7200;
    /**
     * Floor for deriveTtl, also returned as is when the native maximum is zero or negative.
     */
    public static final int MINIMUM_TTL_TICKS = 40;
    public static final int MAX_MARGIN_TICKS = 200;

    /**
     * Any contract that is not standard v1 fails here, so asPolicy can rely on it.
     */
    public GenericTensuraExecutionPlan {
        if (!contract.isStandardV1())
            throw new IllegalArgumentException("Only declared standard v1 contracts are executable");
    }

    public WheelieSkillPolicy asPolicy() {
        return new WheelieSkillPolicy(contract.skillId(), contract.mode(),
                ExecutionStrategy.PRESS_RELEASE, SAFETY_CAP_TICKS,
                WheelieVirtualKey.fixed(WheelieSkillPolicies.VIRTUAL_KEY_NUMBER),
                ModeAvailabilityRule.NATIVE_NEXT_MODE_REACHABLE,
                Set.of(WheelieCapability.LEARNED, WheelieCapability.NON_NEGATIVE_MASTERY,
                        WheelieCapability.VALID_MODE, WheelieCapability.TENSURA_SKILL,
                        WheelieCapability.SLOTTEABLE),
                WheelieTestStatus.DECLARED, "Contract v1 declared by server resource " + contract.source());
    }

    /**
     * Policy for a skill mode with no declared contract or explicit override, marked GENERIC
     * instead of DECLARED.
     */
    public static WheelieSkillPolicy defaultPolicy(ResourceLocation skillId, int mode) {
        return new WheelieSkillPolicy(skillId, mode, ExecutionStrategy.PRESS_RELEASE, SAFETY_CAP_TICKS,
                WheelieVirtualKey.fixed(WheelieSkillPolicies.VIRTUAL_KEY_NUMBER),
                ModeAvailabilityRule.NATIVE_NEXT_MODE_REACHABLE,
                Set.of(WheelieCapability.LEARNED, WheelieCapability.NON_NEGATIVE_MASTERY,
                        WheelieCapability.VALID_MODE, WheelieCapability.TENSURA_SKILL,
                        WheelieCapability.SLOTTEABLE),
                WheelieTestStatus.GENERIC,
                "Generic Tensura activation bridge; runtime gates remain authoritative");
    }

    /**
     * The margin is a tenth of the native maximum, clamped to 20..200, and the sum is clamped to
     * 40..7200. For example, 100 gives 20 + 100 = 120; 5000 gives 5200; 8000 gives 8200, capped to
     * 7200; 10 gives 30, raised to 40.
     */
    public static int deriveTtl(int nativeMaxHeldTicks) {
        if (nativeMaxHeldTicks <= 0) return MINIMUM_TTL_TICKS;
        int margin = Math.min(MAX_MARGIN_TICKS, Math.max(20, nativeMaxHeldTicks / 10));
        // Summed as a long so a native maximum near Integer.MAX_VALUE cannot overflow before the
        // cap applies.
        long desired = (long) nativeMaxHeldTicks + margin;
        return (int) Math.max(MINIMUM_TTL_TICKS, Math.min(desired, SAFETY_CAP_TICKS));
    }
}
