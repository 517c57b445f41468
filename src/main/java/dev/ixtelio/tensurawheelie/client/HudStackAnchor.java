/*
 * Uses the bar bottom reported by TensuraHudAnchor, or its height-based fallback, plus STACK_GAP.
 * Below lets each overlay pass its own bottom edge to the next one.
 */
package dev.ixtelio.tensurawheelie.client;

/**
 * Top-left anchor for stacked HUD overlays, placed just below Tensura's status bars.
 */
record HudStackAnchor(int left, int top) {
    static HudStackAnchor resolve(int viewportWidth, int viewportHeight) {
        int top = TensuraHudAnchor.statusBarsBottomY()
                .orElseGet(() -> TensuraHudAnchor.fallbackBarsBottomY(viewportHeight)) + TensuraHudAnchor.STACK_GAP;
        int left = TensuraHudAnchor.statusBarsLeftX().orElse(4);
        // Top is clamped into 0..viewportHeight and left to non-negative; left defaults to 4 when
        // no bar x is known.
        return new HudStackAnchor(Math.max(0, left), Math.max(0, Math.min(top, viewportHeight)));
    }

    HudStackAnchor below(int bottomY) {
        return new HudStackAnchor(left, bottomY + TensuraHudAnchor.STACK_GAP);
    }
}
