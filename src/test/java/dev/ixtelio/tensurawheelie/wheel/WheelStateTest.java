/*
 * Checks the client wheel state. Hovering sets the selected slot only while the wheel is open and
 * reports whether anything changed. Closing drops the hover but keeps the selected slot.
 */
package dev.ixtelio.tensurawheelie.wheel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.OptionalInt;

import org.junit.jupiter.api.Test;

class WheelStateTest {
    @Test
    void hoverSelectsOnlyWhileOpenAndReportsChanges() {
        WheelState state = new WheelState();
        // Before open, a hover is ignored and reports false.
        assertFalse(state.updateRadialSelection(OptionalInt.of(3)));
        state.open(WheelProfile.defaults());
        assertTrue(state.updateRadialSelection(OptionalInt.of(3)));
        // Hovering the same slot again, or moving to no slot, reports no change and leaves slot 3
        // selected.
        assertFalse(state.updateRadialSelection(OptionalInt.of(3)));
        assertFalse(state.updateRadialSelection(OptionalInt.empty()));
        assertEquals(3, state.profile().page().selectedSlot());
        // Slot 8 is outside the eight slots and throws; it is not silently ignored.
        assertThrows(IllegalArgumentException.class, () -> state.updateRadialSelection(OptionalInt.of(8)));
        state.close();
        assertEquals(OptionalInt.empty(), state.hoveredSlot());
        assertEquals(OptionalInt.of(3), state.selectedSlot());
    }

    @Test
    void aPageOpenedAloneHidesTheSelectionUntilTheFirstHover() {
        WheelState state = new WheelState();
        // Opened with a bare page and no profile, the state shows nothing selected, and the first
        // hover, even on slot 0, counts as a change.
        state.open(WheelPage.empty());
        assertTrue(state.selected().isEmpty());
        assertTrue(state.updateRadialSelection(OptionalInt.of(0)));
    }
}
