/*
 * Builds on a press/release edge tracker so that one key can drive either a toggle or a press that
 * captures a value for a later release. update passes the down state to the tracker and chooses,
 * at each press, which action runs. The remaining methods pass straight through to the tracker.
 */
package dev.ixtelio.tensurawheelie.input;

import dev.ixtelio.tensurawheelie.binding.ActivationType;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

public final class QuickBindState<T> {
    private final PressReleaseState<T> edgeState = new PressReleaseState<>();

    public void update(
            boolean isDown,
            ActivationType activationType,
            Supplier<Optional<T>> pressReleaseAction,
            Runnable toggleAction,
            Consumer<T> releaseAction
    ) {
        // Every callback is checked at the start, so a null fails right away rather than on a
        // later edge.
        Objects.requireNonNull(activationType, "activationType");
        Objects.requireNonNull(pressReleaseAction, "pressReleaseAction");
        Objects.requireNonNull(toggleAction, "toggleAction");
        Objects.requireNonNull(releaseAction, "releaseAction");

        edgeState.update(
                isDown,
                () -> {
                    // Toggles fire once on press and capture nothing to release later.
                    if (activationType == ActivationType.TOGGLE) {
                        toggleAction.run();
                        return Optional.empty();
                    }
                    return pressReleaseAction.get();
                },
                ignored -> {
                },
                releaseAction
        );
    }

    public void clear() {
        edgeState.clear();
    }

    public void cancel(Consumer<T> releaseAction) {
        edgeState.cancel(releaseAction);
    }

    public boolean isDown() {
        return edgeState.isDown();
    }

    public Optional<T> captured() {
        return edgeState.captured();
    }
}
