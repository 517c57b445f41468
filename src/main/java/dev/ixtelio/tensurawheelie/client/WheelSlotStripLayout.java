/*
 * Lays out the eight slots as a compact two-column, four-row strip. Each cell is an icon square
 * with a narrow bar to its right. Sizes shrink on small viewports, and the strip is clamped to
 * stay on screen. The two-argument form anchors it 2 pixels below the selected-skill HUD, 4 pixels
 * from the left.
 */
package dev.ixtelio.tensurawheelie.client;

import dev.ixtelio.tensurawheelie.wheel.WheelPage;

record WheelSlotStripLayout(
        int left,
        int top,
        int iconSize,
        int gap,
        int barWidth,
        int barGap,
        int width,
        int height
) {
    static final int BAR_WIDTH = 3;
    static final int BAR_GAP = 1;

    /**
     * Lays out a two-column strip of slot cells at the given anchor, clamped
     * into the viewport.
     */
    static WheelSlotStripLayout compute(int viewportWidth, int viewportHeight, int anchorTop, int left) {
        // A viewport under 240 high gives 18-pixel icons and 2-pixel gaps. Otherwise icons are 21
        // under 400 wide, else 23, with 3-pixel gaps.
        int iconSize = viewportHeight < 240 ? 18 : viewportWidth < 400 ? 21 : 23;
        int gap = viewportHeight < 240 ? 2 : 3;
        int cellWidth = iconSize + BAR_GAP + BAR_WIDTH;
        int width = cellWidth * 2 + gap;
        // Four rows fit eight slots. For a 300×230 viewport: cell 18+1+3 = 22, width 46, height
        // 4·18+3·2 = 78.
        int height = iconSize * 4 + gap * 3;
        int x = Math.max(0, Math.min(left, viewportWidth - width));
        // The inner max(0, …) keeps the top at 0 when the strip is taller than the viewport,
        // instead of going negative.
        int top = Math.max(0, Math.min(anchorTop, Math.max(0, viewportHeight - height)));
        return new WheelSlotStripLayout(x, top, iconSize, gap, BAR_WIDTH, BAR_GAP, width, height);
    }

    static WheelSlotStripLayout compute(int viewportWidth, int viewportHeight) {
        SelectedSkillHudLayout selected = SelectedSkillHudLayout.compute(viewportWidth, viewportHeight, 116);
        return compute(viewportWidth, viewportHeight, selected.bottom() + 2, 4);
    }

    int cellWidth() {
        return iconSize + barGap + barWidth;
    }

    /**
     * Even indices fill the left column and odd ones the right. index / 2 gives the row, so index
     * 5 is row 2, right column.
     */
    int cellX(int index) {
        return left + (index % 2) * (cellWidth() + gap);
    }

    int cellY(int index) {
        return top + (index / 2) * (iconSize + gap);
    }

    int barX(int index) {
        return cellX(index) + iconSize + barGap;
    }

    int barY(int index) {
        return cellY(index);
    }

    static int slotCount() {
        return WheelPage.SLOTS_PER_PAGE;
    }
}
