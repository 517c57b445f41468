/*
 * Chooses how a client cast is carried out. The compatibility resolver supplies a policy for the
 * skill and mode, and the router maps that policy to one of three routes or returns a rejection
 * reason.
 */
package dev.ixtelio.tensurawheelie.cast;

import dev.ixtelio.tensurawheelie.compatibility.WheelieCompatibilityResolver;
import dev.ixtelio.tensurawheelie.policy.ExecutionStrategy;
import dev.ixtelio.tensurawheelie.policy.WheeliePolicyDecision;
import dev.ixtelio.tensurawheelie.policy.WheelieResolutionSource;
import dev.ixtelio.tensurawheelie.policy.WheelieSkillPolicy;

import net.minecraft.resources.ResourceLocation;

public final class WheelieCastRouter {
    private WheelieCastRouter() {}

    /**
     * A failed policy resolution passes its own result through unchanged, before any route is
     * considered.
     */
    public static WheelieRoutingDecision decide(ResourceLocation skillId, int mode, boolean equipped) {
        WheeliePolicyDecision policyDecision = WheelieCompatibilityResolver.resolveClient(skillId, mode);
        if (policyDecision.result() != CastResult.SUCCESS) {
            return WheelieRoutingDecision.rejected(policyDecision.result());
        }
        // Relies on a SUCCESS resolution always including a policy; an empty one would throw
        // NoSuchElementException.
        WheelieSkillPolicy policy = policyDecision.policy().orElseThrow();
        // The equipped shortcut is skipped when the policy came from the generic bridge; for
        // example, an equipped PRESS_RELEASE skill resolved that way falls through to the session
        // check below.
        if (equipped && policy.executionStrategy() == ExecutionStrategy.PRESS_RELEASE &&
                policyDecision.source() != WheelieResolutionSource.GENERIC_TENSURA_BRIDGE) {
            return WheelieRoutingDecision.routed(WheelieCastRoute.MANASCORE_EQUIPPED, policy);
        }
        if (policy.requiresPressReleaseSession()) {
            // A press-release session needs a virtual key for this mode; without one, the cast is
            // rejected as UNSUPPORTED_KEY_SEMANTICS.
            return policy.virtualKey().resolve(mode).isPresent()
                    ? WheelieRoutingDecision.routed(WheelieCastRoute.WHEELIE_PRESS_RELEASE, policy)
                    : WheelieRoutingDecision.rejected(CastResult.UNSUPPORTED_KEY_SEMANTICS);
        }
        if (policy.usesOriginalToggle()) {
            return WheelieRoutingDecision.routed(WheelieCastRoute.MANASCORE_TOGGLE, policy);
        }
        // Reached only when the policy needs neither a press-release session nor the original
        // toggle.
        return WheelieRoutingDecision.rejected(CastResult.SERVER_REJECTED);
    }
}
