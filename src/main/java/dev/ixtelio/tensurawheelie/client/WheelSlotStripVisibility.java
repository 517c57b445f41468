/*
 * Draws the slot strip only while the radial wheel is closed, the Wheelie HUD is enabled and the
 * Tensura ability HUD is hidden.
 */
package dev.ixtelio.tensurawheelie.client;

final class WheelSlotStripVisibility {
    private WheelSlotStripVisibility() {
    }

    static boolean shouldRender(boolean radialOpen, boolean wheelieHudEnabled, boolean tensuraHudEnabled) {
        return !radialOpen && wheelieHudEnabled && !tensuraHudEnabled;
    }
}
