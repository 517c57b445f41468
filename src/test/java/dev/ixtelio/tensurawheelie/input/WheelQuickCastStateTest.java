/*
 * Checks the edge logic of the quick-cast key: a binding is pressed only when the key goes down,
 * and the value the press returned is released when the key goes up. Empty slots, mode-cycle taps
 * and policy refusals in these cases never press. Every callback records a string event, so each
 * test compares the event list. update passes its arguments through, and tap sends a down and then
 * an up with the same inputs.
 */
package dev.ixtelio.tensurawheelie.input;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.ixtelio.tensurawheelie.cast.CastResult;
import dev.ixtelio.tensurawheelie.compatibility.GenericTensuraExecutionPlan;
import dev.ixtelio.tensurawheelie.policy.WheeliePolicyDecision;
import dev.ixtelio.tensurawheelie.wheel.DesiredWheelBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class WheelQuickCastStateTest {
    private static final ResourceLocation SKILL = ResourceLocation.fromNamespaceAndPath("tensura", "blade");
    private static final Optional<DesiredWheelBinding> BINDING = Optional.of(new DesiredWheelBinding(SKILL, 1));
    private static final WheeliePolicyDecision ALLOWED = WheeliePolicyDecision.generic(GenericTensuraExecutionPlan.defaultPolicy(SKILL, 1));
    private final List<String> events = new ArrayList<>();
    /**
     * JUnit builds a new test object for each test method, so each test starts with fresh state
     * and events.
     */
    private final WheelQuickCastState<String> state = new WheelQuickCastState<>();

    @Test
    void onlyARisingEdgeActsAndItsCaptureIsReleased() {
        // Two downs press once and two ups release once, and the release receives the value the
        // press returned.
        update(true, true, false, BINDING, ALLOWED);
        update(true, true, false, BINDING, ALLOWED);
        update(false, true, false, BINDING, ALLOWED);
        update(false, true, false, BINDING, ALLOWED);
        assertEquals(List.of("press 1", "release captured 1"), events);
    }

    @Test
    void emptySlotsRefusalsAndModeChangesDoNotPress() {
        // Allowed with nothing selected reports BINDING_NOT_CONFIGURED.
        tap(true, false, Optional.empty(), ALLOWED);
        // With allowed false and no mode cycle, nothing is recorded, with or without a binding.
        tap(false, false, Optional.empty(), ALLOWED);
        tap(false, false, BINDING, ALLOWED);
        // A mode-cycle tap cycles the binding's mode even with allowed false, and it does not
        // press.
        tap(false, true, BINDING, ALLOWED);
        // A rejecting policy decision is reported with its result, and no press follows.
        tap(true, false, BINDING, WheeliePolicyDecision.rejected(CastResult.UNSUPPORTED_SKILL));
        assertEquals(List.of("reject BINDING_NOT_CONFIGURED", "cycle 1", "reject UNSUPPORTED_SKILL"), events);
    }

    private void tap(boolean allowed, boolean modeCycle, Optional<DesiredWheelBinding> selected, WheeliePolicyDecision decision) {
        update(true, allowed, modeCycle, selected, decision);
        update(false, allowed, modeCycle, selected, decision);
    }

    private void update(boolean down, boolean allowed, boolean modeCycle, Optional<DesiredWheelBinding> selected,
            WheeliePolicyDecision decision) {
        // Callbacks in order: cycle, policy, press returning the value to release later, toggle,
        // release, and reject; the toggle callback fires in none of these cases.
        state.update(down, allowed, modeCycle, selected, binding -> events.add("cycle " + binding.mode()), binding -> decision,
                binding -> {
                    events.add("press " + binding.mode());
                    return Optional.of("captured " + binding.mode());
                },
                binding -> events.add("toggle " + binding.mode()),
                value -> events.add("release " + value),
                result -> events.add("reject " + result));
    }
}
