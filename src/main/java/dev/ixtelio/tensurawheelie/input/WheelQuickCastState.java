/*
 * Drives one radial trigger through an update called on every poll. A rising edge picks exactly
 * one outcome for the selected binding: reject when nothing is selected, cycle its mode when
 * requested, ignore when presses are not allowed, reject on a non-success policy result, fire a
 * toggle, or run pressAction and keep its returned handle. The falling edge passes that handle, if
 * any, to releaseAction and resets. cancel releases early and clear forgets without releasing.
 */
package dev.ixtelio.tensurawheelie.input;

import dev.ixtelio.tensurawheelie.cast.CastResult;
import dev.ixtelio.tensurawheelie.policy.ExecutionStrategy;
import dev.ixtelio.tensurawheelie.policy.WheeliePolicyDecision;
import dev.ixtelio.tensurawheelie.wheel.DesiredWheelBinding;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Runtime owner for one radial trigger.
 */
public final class WheelQuickCastState<T> {
    private boolean down;
    private Optional<T> captured = Optional.empty();

    /**
     * Shorthand with no mode-cycle request and a no-op mode-cycle action.
     */
    public void update(
            boolean isDown,
            boolean pressAllowed,
            Optional<DesiredWheelBinding> selected,
            Function<DesiredWheelBinding, WheeliePolicyDecision> policyResolver,
            Function<DesiredWheelBinding, Optional<T>> pressAction,
            Consumer<DesiredWheelBinding> toggleAction,
            Consumer<T> releaseAction,
            Consumer<CastResult> rejectionAction
    ) {
        update(isDown, pressAllowed, false, selected, ignored -> {}, policyResolver,
                pressAction, toggleAction, releaseAction, rejectionAction);
    }

    public void update(
            boolean isDown,
            boolean pressAllowed,
            boolean modeCycleRequested,
            Optional<DesiredWheelBinding> selected,
            Consumer<DesiredWheelBinding> modeCycleAction,
            Function<DesiredWheelBinding, WheeliePolicyDecision> policyResolver,
            Function<DesiredWheelBinding, Optional<T>> pressAction,
            Consumer<DesiredWheelBinding> toggleAction,
            Consumer<T> releaseAction,
            Consumer<CastResult> rejectionAction
    ) {
        Objects.requireNonNull(selected, "selected");
        Objects.requireNonNull(modeCycleAction, "modeCycleAction");
        Objects.requireNonNull(policyResolver, "policyResolver");
        Objects.requireNonNull(pressAction, "pressAction");
        Objects.requireNonNull(toggleAction, "toggleAction");
        Objects.requireNonNull(releaseAction, "releaseAction");
        Objects.requireNonNull(rejectionAction, "rejectionAction");

        // Runs on every poll while the key is up, but releaseAction can fire only on the
        // true-to-false edge, because captured is emptied right after.
        if (!isDown) {
            if (down) {
                // Only a captured press is released; toggled entries have nothing to release.
                captured.ifPresent(releaseAction);
            }
            down = false;
            captured = Optional.empty();
            return;
        }

        // Only a false-to-true transition is a new wheel activation.
        if (down) {
            return;
        }
        down = true;
        // An empty selection is reported as BINDING_NOT_CONFIGURED only when the press would have
        // done something; a disallowed press with no cycle request is ignored silently. down is
        // already true, so holding the key does not repeat the rejection.
        if (selected.isEmpty()) {
            if (pressAllowed || modeCycleRequested) {
                rejectionAction.accept(CastResult.BINDING_NOT_CONFIGURED);
            }
            return;
        }
        // Checked before pressAllowed, so a mode cycle still happens when casting presses are not
        // allowed.
        if (modeCycleRequested) {
            // A mode-cycle request turns this press into a mode change instead of a cast.
            modeCycleAction.accept(selected.get());
            return;
        }
        if (!pressAllowed) {
            return;
        }

        DesiredWheelBinding binding = selected.get();
        WheeliePolicyDecision decision = policyResolver.apply(binding);
        // A SUCCESS decision must carry a policy, since orElseThrow throws on an empty one.
        if (decision.result() != CastResult.SUCCESS) {
            rejectionAction.accept(decision.result());
        } else if (decision.policy().orElseThrow().executionStrategy() == ExecutionStrategy.TOGGLE) {
            toggleAction.accept(binding);
        } else {
            // pressAction may itself return empty, in which case the later release does nothing.
            captured = pressAction.apply(binding);
        }
    }

    /**
     * Releases any captured press and resets the state.
     */
    public void cancel(Consumer<T> releaseAction) {
        captured.ifPresent(releaseAction);
        clear();
    }

    public void clear() {
        down = false;
        captured = Optional.empty();
    }

    public Optional<T> captured() {
        return captured;
    }

    public boolean isDown() {
        return down;
    }
}
