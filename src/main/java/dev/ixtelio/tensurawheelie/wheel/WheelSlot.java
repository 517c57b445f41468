/*
 * Pairs a position from 0 to 7 with an optional desired binding; the second constructor keeps only
 * a configured binding's skill id and mode through DesiredWheelBinding.resolved.
 */
package dev.ixtelio.tensurawheelie.wheel;

import dev.ixtelio.tensurawheelie.binding.BindingConfigResult;

import java.util.Objects;
import java.util.Optional;

/** One persistent slot of a Wheel page. */
public record WheelSlot(int index, Optional<DesiredWheelBinding> desiredBinding) {

    public WheelSlot {
        if (index < 0 || index >= WheelPage.SLOTS_PER_PAGE) {
            throw new IllegalArgumentException("Wheel slot index must be between 0 and 7");
        }
        Objects.requireNonNull(desiredBinding, "desiredBinding");
    }

    public WheelSlot(int index, BindingConfigResult configured) {
        this(index, configured.binding().map(DesiredWheelBinding::resolved));
    }

    public boolean isEmpty() {
        return desiredBinding.isEmpty();
    }
}
