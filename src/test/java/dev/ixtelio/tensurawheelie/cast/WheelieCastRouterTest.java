/*
 * Loads a compatibility table into the client sync state and checks which route the cast router
 * picks for a skill, a mode and an equipped flag. A declared standard skill takes the equipped
 * route only when it is equipped. A skill known only as a generic candidate gets a Wheelie
 * press-release session. Declared special skills, undeclared modes and unknown skills are refused
 * with a result and no route or policy.
 */
package dev.ixtelio.tensurawheelie.cast;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ixtelio.tensurawheelie.compatibility.WheelieCompatibilitySync;
import dev.ixtelio.tensurawheelie.compatibility.WheelieContractResult;
import dev.ixtelio.tensurawheelie.network.S2CWheelieCompatibilityPayload;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class WheelieCastRouterTest {
    private static final ResourceLocation GENERIC = ResourceLocation.fromNamespaceAndPath("tensura", "generic_blade");
    private static final ResourceLocation DECLARED = ResourceLocation.fromNamespaceAndPath("tensura", "declared_blade");
    private static final ResourceLocation SPECIAL = ResourceLocation.fromNamespaceAndPath("tensura", "special_blade");

    @Test
    void onlyADeclaredEquippedSkillTakesTheEquippedRoute() {
        // Two descriptor entries, each with its status, both for mode 0, plus one generic
        // candidate, also for mode 0.
        WheelieCompatibilitySync.applyClient(new S2CWheelieCompatibilityPayload(
                List.of(new S2CWheelieCompatibilityPayload.Entry(DECLARED, 0, WheelieContractResult.Status.DECLARED_STANDARD),
                        new S2CWheelieCompatibilityPayload.Entry(SPECIAL, 0, WheelieContractResult.Status.DECLARED_SPECIAL)),
                List.of(new S2CWheelieCompatibilityPayload.GenericEntry(GENERIC, 0))));

        assertEquals(Optional.of(WheelieCastRoute.MANASCORE_EQUIPPED), WheelieCastRouter.decide(DECLARED, 0, true).route());
        assertEquals(Optional.of(WheelieCastRoute.WHEELIE_PRESS_RELEASE), WheelieCastRouter.decide(DECLARED, 0, false).route());
        // A skill known only through the generic bridge keeps a Wheelie session even when equipped.
        WheelieRoutingDecision generic = WheelieCastRouter.decide(GENERIC, 2, true);
        assertEquals(Optional.of(WheelieCastRoute.WHEELIE_PRESS_RELEASE), generic.route());
        // The policy keeps the mode that was asked for, 2, even though the generic entry was
        // listed for mode 0.
        assertEquals(2, generic.policy().orElseThrow().mode());

        WheelieRoutingDecision special = WheelieCastRouter.decide(SPECIAL, 0, true);
        assertEquals(CastResult.UNSUPPORTED_KEY_SEMANTICS, special.result());
        assertTrue(special.route().isEmpty() && special.policy().isEmpty());
        // DECLARED is listed for mode 0 only, so mode 1 is refused.
        assertEquals(CastResult.UNSUPPORTED_MODE, WheelieCastRouter.decide(DECLARED, 1, false).result());
        assertEquals(CastResult.UNSUPPORTED_SKILL,
                WheelieCastRouter.decide(ResourceLocation.fromNamespaceAndPath("tensura", "unknown"), 0, false).result());
    }
}
