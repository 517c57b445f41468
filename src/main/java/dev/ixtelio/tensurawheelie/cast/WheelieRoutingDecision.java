/*
 * Carries a routing outcome: SUCCESS with a route, or a rejection reason with both optionals
 * empty.
 */
package dev.ixtelio.tensurawheelie.cast;

import dev.ixtelio.tensurawheelie.policy.WheelieSkillPolicy;

import java.util.Optional;

public record WheelieRoutingDecision(CastResult result, Optional<WheelieCastRoute> route,
        Optional<WheelieSkillPolicy> policy) {
    public static WheelieRoutingDecision routed(WheelieCastRoute route, WheelieSkillPolicy policy) {
        // Because ofNullable is used, a routed decision can still carry an empty policy if null is
        // passed in.
        return new WheelieRoutingDecision(CastResult.SUCCESS, Optional.of(route), Optional.ofNullable(policy));
    }

    public static WheelieRoutingDecision rejected(CastResult result) {
        return new WheelieRoutingDecision(result, Optional.empty(), Optional.empty());
    }
}
