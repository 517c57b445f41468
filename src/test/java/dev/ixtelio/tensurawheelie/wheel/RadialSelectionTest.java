/*
 * Checks the radial picker select(x, y, centreX, centreY, deadZone). The wheel has eight 45-degree
 * sectors numbered clockwise from straight up, with no slot inside the dead zone and none for a
 * NaN point or a negative dead zone.
 */
package dev.ixtelio.tensurawheelie.wheel;

import static dev.ixtelio.tensurawheelie.wheel.RadialSelection.select;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.OptionalInt;

import org.junit.jupiter.api.Test;

class RadialSelectionTest {
    @Test
    void slotsRunClockwiseFromTheTopOutsideTheDeadZone() {
        assertEquals(OptionalInt.of(0), select(99, 50, 100, 100, 10));
        assertEquals(OptionalInt.of(2), select(150, 100, 100, 100, 10));
        assertEquals(OptionalInt.of(7), select(60, 60, 100, 100, 10));
        // Sector 0 spans 22.5 degrees either side of straight up. Points at radius 50 just before
        // and just after 22.5 degrees therefore land in slots 0 and 1.
        double border = Math.toRadians(22.5);
        assertEquals(OptionalInt.of(0), select(100 + 50 * Math.sin(border - 0.01), 100 - 50 * Math.cos(border - 0.01), 100, 100, 10));
        assertEquals(OptionalInt.of(1), select(100 + 50 * Math.sin(border + 0.01), 100 - 50 * Math.cos(border + 0.01), 100, 100, 10));
        // A distance of exactly 10 still counts as inside the dead zone, while 10.5 selects slot
        // 2.
        assertEquals(OptionalInt.empty(), select(110, 100, 100, 100, 10));
        assertEquals(OptionalInt.of(2), select(110.5, 100, 100, 100, 10));
        assertEquals(OptionalInt.empty(), select(Double.NaN, 100, 100, 100, 10));
        assertEquals(OptionalInt.empty(), select(150, 100, 100, 100, -1));
    }
}
