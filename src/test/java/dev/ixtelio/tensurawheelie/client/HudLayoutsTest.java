/*
 * Checks the HUD layout maths at fixed screen sizes. It covers the wheel ring's radius, centre and
 * footer, the icon and name of each slot, and the slot strip and selected-skill card kept on
 * screen. It also covers where the HUD stack starts under the Tensura bars. The last test changes
 * static overlay state and resets it at both ends.
 */
package dev.ixtelio.tensurawheelie.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import io.github.manasmods.tensura.handler.client.OverlayHandler;

import org.junit.jupiter.api.Test;

class HudLayoutsTest {
    @Test
    void wheelRingFollowsTheTighterSideWithinItsBounds() {
        // At 480 by 270 the ring gets radius 102 centred at y 112; cutting the height to 100
        // shrinks the radius to 34 and moves the footer to 70.
        ResponsiveWheelLayout gui = ResponsiveWheelLayout.compute(480, 270);
        assertEquals(102.0F, gui.outerRadius());
        assertEquals(112.0F, gui.centerY());
        assertEquals(219, gui.footerY());
        assertEquals(34.0F, ResponsiveWheelLayout.compute(480, 100).outerRadius());
        assertEquals(70, ResponsiveWheelLayout.compute(480, 100).footerY());
    }

    @Test
    void slotsGoClockwiseAndEastWestNamesSitBesideTheIcon() {
        // The arguments after the index are shared by every case: index 2 is east, and there are
        // only eight slots, so index 8 throws.
        WheelSlotLayout up = WheelSlotLayout.compute(0, 100, 100, 40, 60, 80, 90);
        assertEquals(41, up.nameWidth());
        WheelSlotLayout east = WheelSlotLayout.compute(2, 100, 100, 40, 60, 80, 90);
        assertEquals(128.0F, east.iconX(), 1e-3);
        assertEquals(156.5F, east.nameX(), 1e-3);
        assertEquals(27, east.nameWidth());
        assertEquals(44, WheelSlotLayout.compute(2, 100, 100, 40, 60, 80, 90, 26, 0).nameWidth());
        assertThrows(IllegalArgumentException.class, () -> WheelSlotLayout.compute(8, 100, 100, 40, 60, 80, 90));
    }

    @Test
    void stripAndCardStayOnScreen() {
        WheelSlotStripLayout strip = WheelSlotStripLayout.compute(480, 270, 105, 4);
        assertEquals(34, strip.cellX(1));
        assertEquals(131, strip.cellY(2));
        assertEquals(169, WheelSlotStripLayout.compute(480, 270, 250, 4).top());
        WheelSlotStripLayout small = WheelSlotStripLayout.compute(300, 200, 0, 500);
        // A strip asked for 500 cells on a 300-wide screen is moved left until its right edge
        // meets the screen edge.
        assertEquals(300 - small.width(), small.left());
        SelectedSkillHudLayout card = SelectedSkillHudLayout.compute(480, 270, 50, 69, 4);
        assertEquals(96, card.width());
        assertEquals(103, card.bottom());
        assertEquals(170, SelectedSkillHudLayout.compute(480, 200, 300, 190, 4).y());
    }

    @Test
    void stackStartsUnderTensuraBarsOrTheirFallback() {
        // Clears all overlay positions, so the first anchor is the fallback used when the bars
        // have no placement.
        OverlayHandler.reset();
        assertEquals(new HudStackAnchor(4, 52), HudStackAnchor.resolve(480, 100));
        OverlayHandler.setPositionsById(1, new float[] {10.0F, 40.0F});
        OverlayHandler.setPositionsById(0, new float[] {0.0F, 10.0F});
        OverlayHandler.setScaleById(1, 2.0F);
        assertEquals(new HudStackAnchor(20, 138), HudStackAnchor.resolve(480, 270));
        OverlayHandler.setDefaultRendering(1, false);
        assertEquals(new HudStackAnchor(10, 88), HudStackAnchor.resolve(480, 270));
        OverlayHandler.setPositionsById(1, new float[] {100.0F, 40.0F});
        OverlayHandler.setLeftSide(1, false);
        assertEquals(19, HudStackAnchor.resolve(480, 270).left());
        OverlayHandler.reset();
    }
}
