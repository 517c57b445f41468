/*
 * Tracks one key's down state across repeated polls and turns its edges into callbacks. On a press
 * it asks captureOnPress for a value and, if one is present, stores it and calls onPress. On the
 * following release it hands that same value to onRelease. A press that captured nothing produces
 * no release, clear forgets the state silently, and cancel releases whatever was captured.
 */
package dev.ixtelio.tensurawheelie.input;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

public final class PressReleaseState<T> {
    private boolean down;
    private T captured;

    public void update(
            boolean isDown,
            Supplier<Optional<T>> captureOnPress,
            Consumer<T> onPress,
            Consumer<T> onRelease
    ) {
        Objects.requireNonNull(captureOnPress, "captureOnPress");
        Objects.requireNonNull(onPress, "onPress");
        Objects.requireNonNull(onRelease, "onRelease");

        // Polls with an unchanged state do nothing, so callbacks fire only on edges.
        if (isDown == down) {
            return;
        }

        down = isDown;
        if (isDown) {
            Optional<T> next = Objects.requireNonNull(captureOnPress.get(), "captureOnPress result");
            next.ifPresent(value -> {
                captured = value;
                onPress.accept(value);
            });
            return;
        }

        // The value is taken and nulled before onRelease runs, so no later release or cancel can
        // hand it out again.
        T value = captured;
        captured = null;
        if (value != null) {
            onRelease.accept(value);
        }
    }

    /**
     * Forgets the pressed state and captured value without invoking a release.
     */
    public void clear() {
        down = false;
        captured = null;
    }

    /**
     * Resets the state and releases the captured value, if any.
     */
    public void cancel(Consumer<T> onRelease) {
        Objects.requireNonNull(onRelease, "onRelease");
        T value = captured;
        down = false;
        captured = null;

        if (value != null) {
            onRelease.accept(value);
        }
    }

    public boolean isDown() {
        return down;
    }

    public Optional<T> captured() {
        return Optional.ofNullable(captured);
    }
}
