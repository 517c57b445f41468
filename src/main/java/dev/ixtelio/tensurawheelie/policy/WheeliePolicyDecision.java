/*
 * Holds the outcome of resolving a skill and mode: the cast result, the policy when one was found,
 * the source of the decision and a support status. The three success factories always pair SUCCESS
 * with a present policy and differ only in source. The rejected factories always carry an empty
 * policy.
 */
package dev.ixtelio.tensurawheelie.policy;

import dev.ixtelio.tensurawheelie.cast.CastResult;

import java.util.Optional;

public record WheeliePolicyDecision(
        CastResult result,
        Optional<WheelieSkillPolicy> policy,
        WheelieResolutionSource source,
        WheelieSupportStatus supportStatus
) {
    /**
     * The status comes from the policy's test status, and every shown test status maps to
     * SUPPORTED.
     */
    public static WheeliePolicyDecision supported(WheelieSkillPolicy policy) {
        return new WheeliePolicyDecision(
                CastResult.SUCCESS, Optional.of(policy),
                WheelieResolutionSource.EXPLICIT_OVERRIDE, policy.supportStatus());
    }

    public static WheeliePolicyDecision declared(WheelieSkillPolicy policy) {
        return new WheeliePolicyDecision(CastResult.SUCCESS, Optional.of(policy),
                WheelieResolutionSource.DECLARED_GENERIC, WheelieSupportStatus.SUPPORTED);
    }

    public static WheeliePolicyDecision generic(WheelieSkillPolicy policy) {
        return new WheeliePolicyDecision(CastResult.SUCCESS, Optional.of(policy),
                WheelieResolutionSource.GENERIC_TENSURA_BRIDGE, WheelieSupportStatus.SUPPORTED);
    }

    /**
     * Defaults to NOT_APPLICABLE and UNSUPPORTED, as used for a skill or mode missing from the
     * catalog.
     */
    public static WheeliePolicyDecision rejected(CastResult result) {
        return rejected(result, WheelieResolutionSource.NOT_APPLICABLE, WheelieSupportStatus.UNSUPPORTED);
    }

    public static WheeliePolicyDecision rejected(
            CastResult result, WheelieResolutionSource source, WheelieSupportStatus status
    ) {
        // Keeps SUCCESS from appearing without a policy in factory-built decisions.
        if (result == CastResult.SUCCESS) {
            throw new IllegalArgumentException("A rejected policy decision cannot be SUCCESS");
        }
        return new WheeliePolicyDecision(result, Optional.empty(), source, status);
    }
}
