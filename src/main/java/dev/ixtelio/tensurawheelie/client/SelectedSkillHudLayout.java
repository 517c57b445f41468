/*
 * Places the selected-skill HUD box at an anchor point, widening it to a minimum and clamping it
 * to stay on screen, with the icon inset 2 px from the box corner.
 */
package dev.ixtelio.tensurawheelie.client;

record SelectedSkillHudLayout(int x, int y, int width, int height, int iconX, int iconY) {
    static final float TEXT_SCALE = 0.9f;
    static SelectedSkillHudLayout compute(int viewportWidth, int viewportHeight, int requestedWidth,
                                          int anchorTop, int left) {
        int margin = 2;
        // Width is at least 96, at most the space right of the left edge less a 2 px margin, and
        // never under 40; requesting 150 at left 4 in a 120 px viewport gives 114.
        int width = Math.min(Math.max(96, requestedWidth), Math.max(40, viewportWidth - left - margin));
        int height = viewportHeight < 220 ? 30 : 34;
        // Pulls the box left and up when it would run past the right or bottom edge.
        int x = Math.max(0, Math.min(left, viewportWidth - width));
        int y = Math.max(0, Math.min(anchorTop, viewportHeight - height));
        return new SelectedSkillHudLayout(x, y, width, height, x + 2, y + 2);
    }

    static SelectedSkillHudLayout compute(int viewportWidth, int viewportHeight, int requestedWidth) {
        // Default anchor is 4 px from the left and 70 px from the top.
        return compute(viewportWidth, viewportHeight, requestedWidth, 70, 4);
    }

    int bottom() {
        return y + height;
    }
}
