package dev.ixtelio.tensurawheelie.wheel;

import dev.ixtelio.tensurawheelie.compatibility.WheelieCompatibilityResolver;
import dev.ixtelio.tensurawheelie.policy.WheeliePolicyDecision;
import dev.ixtelio.tensurawheelie.policy.WheelieSkillPolicy;

import java.util.Optional;

/**
 * Resolves a persisted desired binding into the policy accepted by the current client.
 * Only identifiers and modes are ever needed after the persisted value is loaded.
 */
public final class DesiredBindingResolver {
    private DesiredBindingResolver() {
    }

    /**
     * The caller receives only the policy part of the compatibility decision; any other outcome
     * carried by the decision is dropped here and shows up as an empty result.
     */
    public static Optional<WheelieSkillPolicy> resolve(DesiredWheelBinding desired) {
        WheeliePolicyDecision decision = WheelieCompatibilityResolver.resolveClient(
                desired.skillId(), desired.mode());
        return decision.policy();
    }
}
