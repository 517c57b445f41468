package dev.ixtelio.tensurawheelie.wheel;

import java.util.OptionalInt;

/**
 * Converts pointer coordinates into one of eight equally sized radial segments.
 *
 * <p>Coordinates use Minecraft's screen orientation: x increases rightwards and y increases downwards.
 * Segment 0 is centred on the upward pointer direction, and indices advance clockwise.</p>
 */
public final class RadialSelection {
    private static final double FULL_TURN = Math.PI * 2.0D;

    private RadialSelection() {
    }

    public static OptionalInt select(
            double pointerX, double pointerY,
            double centerX, double centerY,
            double deadZoneRadius) {
        // Non-finite input or a negative dead zone yields no selection rather than an exception.
        if (!Double.isFinite(pointerX) || !Double.isFinite(pointerY)
                || !Double.isFinite(centerX) || !Double.isFinite(centerY)
                || !Double.isFinite(deadZoneRadius) || deadZoneRadius < 0.0D) {
            return OptionalInt.empty();
        }

        double dx = pointerX - centerX;
        double dy = pointerY - centerY;
        // The comparison uses squared distances to avoid a square root. A pointer exactly on the
        // dead-zone edge counts as inside.
        if (dx * dx + dy * dy <= deadZoneRadius * deadZoneRadius) {
            return OptionalInt.empty();
        }

        double step = FULL_TURN / WheelPage.SLOTS_PER_PAGE;
        // Swapping the atan2 arguments and negating dy measures the angle clockwise from
        // screen-up. For example, a pointer straight right gives π/2.
        double clockwiseFromTop = Math.atan2(dx, -dy);
        // Folds atan2's range of (-π, π] into [0, 2π).
        if (clockwiseFromTop < 0.0D) {
            clockwiseFromTop += FULL_TURN;
        }

        // Shift by half a segment so segment 0 stays centred on the upward direction.
        double centered = (clockwiseFromTop + step / 2.0D) % FULL_TURN;
        // With 8 segments of π/4 each, a pointer straight right gives (π/2 + π/8) / (π/4) = 2.5,
        // which floors to segment 2.
        return OptionalInt.of((int) Math.floor(centered / step));
    }
}
