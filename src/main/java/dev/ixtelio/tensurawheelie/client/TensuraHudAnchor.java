/*
 * Works out where the overlay with id 1 sits on screen, so other HUD pieces can be stacked against
 * its bottom or left edge. Both position methods read OverlayHandler's stored position and scale
 * for that overlay. They return empty when it has no position or when any call throws.
 * fallbackBarsBottomY is the value to use in that case.
 */
package dev.ixtelio.tensurawheelie.client;

import io.github.manasmods.tensura.handler.client.OverlayHandler;

import java.util.OptionalInt;

final class TensuraHudAnchor {
    /**
     * Unscaled height of the bars; it is multiplied by the overlay scale to get screen pixels.
     */
    static final float BARS_LOCAL_HEIGHT = 23.0F;
    static final int STACK_GAP = 2;

    private TensuraHudAnchor() {
    }

    static OptionalInt statusBarsBottomY() {
        try {
            float[] barsPosition = OverlayHandler.getPositionsById(1);
            if (barsPosition == null) {
                return OptionalInt.empty();
            }
            // The scale is clamped to at least 0.05, so the division below never uses zero or a
            // negative scale.
            float barsScale = Math.max(0.05F, OverlayHandler.getScaleById(1));
            float screenBarsBottom;
            // With default rendering the stored y is in scaled space, plus overlay 0's y offset
            // divided by the scale. Example: y 10, offset 4, scale 2 gives effectiveY 12 and a
            // bottom of (12+23)*2 = 70.
            if (OverlayHandler.isDefaultRendering(1)) {
                float[] statusPosition = OverlayHandler.getPositionsById(0);
                float effectYOffset = statusPosition == null ? 0.0F : statusPosition[1];
                float effectiveY = barsPosition[1] + (effectYOffset / barsScale);
                screenBarsBottom = (effectiveY + BARS_LOCAL_HEIGHT) * barsScale;
            } else {
                // Otherwise the stored y is already in screen pixels and only the height is
                // scaled: y 10, scale 2 gives 10+46 = 56.
                screenBarsBottom = barsPosition[1] + (BARS_LOCAL_HEIGHT * barsScale);
            }
            return OptionalInt.of(Math.round(screenBarsBottom));
        } catch (Throwable ignored) {
            return OptionalInt.empty();
        }
    }

    static OptionalInt statusBarsLeftX() {
        try {
            float[] barsPosition = OverlayHandler.getPositionsById(1);
            if (barsPosition == null) {
                return OptionalInt.empty();
            }
            float barsScale = Math.max(0.05F, OverlayHandler.getScaleById(1));
            boolean leftSide = OverlayHandler.isLeftSide(1);
            float screenBarsLeft;
            if (OverlayHandler.isDefaultRendering(1)) {
                screenBarsLeft = barsPosition[0] * barsScale;
            } else if (leftSide) {
                screenBarsLeft = barsPosition[0];
            } else {
                // On the right side the left edge moves left by the extra width that scaling adds:
                // at scale 1.5 that is 81*0.5 = 40.5 pixels.
                float barsLocalWidth = 81.0F;
                screenBarsLeft = barsPosition[0] - (barsLocalWidth * (barsScale - 1.0F));
            }
            return OptionalInt.of(Math.max(0, Math.round(screenBarsLeft)));
        } catch (Throwable ignored) {
            return OptionalInt.empty();
        }
    }

    /**
     * Half the viewport height, capped at 67: a height of 100 gives 50, and a height of 300 gives
     * 67.
     */
    static int fallbackBarsBottomY(int viewportHeight) {
        return Math.min(viewportHeight / 2, 67);
    }
}
