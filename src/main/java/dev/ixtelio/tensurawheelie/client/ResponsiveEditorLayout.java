/*
 * Compute derives every size from the viewport once. The instance methods then map a slot index to
 * card and key-bind chip positions and hit-test cards, chips and toggles, leaving chip geometry to
 * SlotKeyBindChip and SlotToggleChip.
 */
package dev.ixtelio.tensurawheelie.client;

import dev.ixtelio.tensurawheelie.wheel.WheelPage;

import java.util.OptionalInt;

/**
 * Two-column, four-row grid of editor cards sized to the viewport, with the controls placed below it.
 */
record ResponsiveEditorLayout(int left, int contentWidth, int cardWidth, int cardHeight, int gap,
                              int gridTop, int controlsY, int footerY,
                              int keyBindWidth, int keyBindHeight) {
    static ResponsiveEditorLayout compute(int viewportWidth, int viewportHeight) {
        int contentWidth = Math.min(520, Math.max(1, viewportWidth - 12));
        // The gap shrinks to 3 below 360 px of width.
        int gap = viewportWidth < 360 ? 3 : 4;
        int cardWidth = Math.max(1, (contentWidth - gap) / 2);
        // Centres the grid: at width 800, content is 520, cards are 258 and left is
        // (800-520)/2=140.
        int left = (viewportWidth - (cardWidth * 2 + gap)) / 2;
        int gridTop = 44;
        // 44 px above and 59 below are reserved, with at least 65 left for the grid. At height 300
        // that is 197, so (197-12)/4=46 is capped to 42.
        int verticalForGrid = Math.max(65, viewportHeight - gridTop - 59);
        int cardHeight = Math.min(42, Math.max(14, (verticalForGrid - gap * 3) / 4));
        int gridBottom = gridTop + cardHeight * 4 + gap * 3;
        int controlsY = gridBottom + 3;
        // The footer sits 46 below the controls but never lower than 10 px above the bottom edge.
        int footerY = Math.min(viewportHeight - 10, controlsY + 46);
        int keyBindWidth = SlotKeyBindChip.width(cardWidth);
        int keyBindHeight = SlotKeyBindChip.height(cardHeight);
        return new ResponsiveEditorLayout(left, contentWidth, cardWidth, cardHeight, gap,
                gridTop, controlsY, footerY, keyBindWidth, keyBindHeight);
    }

    int cardX(int index) {
        // Even indices fall in the left column and odd ones in the right; index/2 is the row.
        return left + (index % 2) * (cardWidth + gap);
    }

    int cardY(int index) {
        return gridTop + (index / 2) * (cardHeight + gap);
    }

    int keyBindX(int index) {
        return SlotKeyBindChip.x(cardX(index), cardWidth, keyBindWidth);
    }

    int keyBindY(int index) {
        return SlotKeyBindChip.y(cardY(index));
    }

    boolean hitsKeyBind(int index, double mouseX, double mouseY) {
        return SlotKeyBindChip.hits(cardX(index), cardY(index), cardWidth, cardHeight, mouseX, mouseY);
    }

    boolean hitsToggle(int index, double mouseX, double mouseY) {
        return SlotToggleChip.hits(cardX(index), cardY(index), cardWidth, cardHeight,
                keyBindHeight, mouseX, mouseY);
    }

    int headerButtonWidth() {
        // Three header buttons share the content width with two gaps between them.
        return Math.max(1, (contentWidth - gap * 2) / 3);
    }

    OptionalInt hitCard(double mouseX, double mouseY) {
        // The grid gaps belong to no card, so points there return empty.
        for (int index = 0; index < WheelPage.SLOTS_PER_PAGE; index++) {
            int x = cardX(index);
            int y = cardY(index);
            if (mouseX >= x && mouseX < x + cardWidth && mouseY >= y && mouseY < y + cardHeight) {
                return OptionalInt.of(index);
            }
        }
        return OptionalInt.empty();
    }
}
