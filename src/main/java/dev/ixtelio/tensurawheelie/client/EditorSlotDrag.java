/*
 * Pure checks for shift-dragging editor slots: when a drag may start and where it lands.
 */
package dev.ixtelio.tensurawheelie.client;

import java.util.OptionalInt;

final class EditorSlotDrag {
    private EditorSlotDrag() {
    }

    static boolean canStart(boolean shiftDown, int button, boolean occupied) {
        return shiftDown && button == 0 && occupied;
    }

    static OptionalInt dropTarget(int fromSlot, int hoveredSlot) {
        // A negative index means no slot; dropping onto the origin slot is not a move.
        if (fromSlot < 0 || hoveredSlot < 0 || hoveredSlot == fromSlot) {
            return OptionalInt.empty();
        }
        return OptionalInt.of(hoveredSlot);
    }
}
