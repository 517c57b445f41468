/*
 * Describes how one skill mode is executed, and is checked on construction. Requirements are
 * copied into an immutable set, and the mode must be non-negative. The hold limit must be positive
 * for PRESS_RELEASE and exactly zero for TOGGLE.
 */
package dev.ixtelio.tensurawheelie.policy;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public record WheelieSkillPolicy(
        ResourceLocation skillId,
        int mode,
        ExecutionStrategy executionStrategy,
        int maxHoldTicks,
        WheelieVirtualKey virtualKey,
        ModeAvailabilityRule modeAvailability,
        Set<WheelieCapability> requirements,
        WheelieTestStatus testStatus,
        String knownRestrictions
) {
    public WheelieSkillPolicy {
        // Set.copyOf throws on a null set or a null element, and later changes to the caller's set
        // do not reach the policy.
        requirements = Set.copyOf(requirements);
        if (mode < 0) {
            throw new IllegalArgumentException("Policy mode must be non-negative");
        }
        // For example, PRESS_RELEASE with 200 ticks passes, PRESS_RELEASE with 0 throws, and
        // TOGGLE with 200 throws.
        if (executionStrategy == ExecutionStrategy.PRESS_RELEASE && maxHoldTicks <= 0) {
            throw new IllegalArgumentException("Session policies require a positive maxHoldTicks");
        }
        if (executionStrategy != ExecutionStrategy.PRESS_RELEASE && maxHoldTicks != 0) {
            throw new IllegalArgumentException("Non-session policies cannot define a hold TTL");
        }
    }

    public boolean requires(WheelieCapability capability) {
        return requirements.contains(capability);
    }

    public boolean requiresPressReleaseSession() {
        return executionStrategy == ExecutionStrategy.PRESS_RELEASE;
    }

    public boolean usesOriginalToggle() {
        return executionStrategy == ExecutionStrategy.TOGGLE;
    }

    /**
     * Delegates to the test status, which maps every value to SUPPORTED.
     */
    public WheelieSupportStatus supportStatus() {
        return testStatus.supportStatus();
    }
}
