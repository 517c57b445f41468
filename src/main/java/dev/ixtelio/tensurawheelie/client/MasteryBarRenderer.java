/*
 * Draws mastery either as a horizontal bar with centred, down-scaled text or as a vertical bar
 * filling upward. Both leave a 1-pixel border and OR a translucent alpha onto the RGB accent. The
 * vertical fill height and top come from separate static helpers that drawVertical calls.
 */
package dev.ixtelio.tensurawheelie.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

final class MasteryBarRenderer {
    private MasteryBarRenderer() {
    }

    static void draw(GuiGraphics graphics, Font font, SkillMasteryProgress mastery,
                     int accentColor, int x, int y, int width, boolean numeric) {
        // Nothing is drawn when mastery is unavailable or the bar is under 8 px wide.
        if (!mastery.available() || width < 8) {
            return;
        }
        int height = 9;
        graphics.fill(x, y, x + width, y + height, 0xd0080b10);
        // The fill covers the inner width: width 50 at 40% gives round(48*0.4)=19 px.
        int fill = Math.round((width - 2) * mastery.percentage() / 100.0F);
        if (fill > 0) {
            graphics.fill(x + 1, y + 1, x + 1 + fill, y + height - 1, 0xd0000000 | accentColor);
        }
        graphics.renderOutline(x, y, width, height, 0xff000000 | accentColor);
        String value = mastery.display(numeric);
        // Text is at most 0.75 scale and shrinks to fit width-2. A 40-wide bar with 60 px text
        // scales by 38/60, about 0.63.
        float scale = Math.min(0.75F, (width - 2.0F) / Math.max(1, font.width(value)));
        graphics.pose().pushPose();
        graphics.pose().translate(x + width / 2.0F, y + 1.0F, 0.0F);
        graphics.pose().scale(scale, scale, 1.0F);
        graphics.drawCenteredString(font, value, 0, 0, 0xFFFFFFFF);
        graphics.pose().popPose();
    }

    /**
     * Draws a vertical bar whose interior fills from the bottom in proportion to mastery.
     */
    static void drawVertical(GuiGraphics graphics, SkillMasteryProgress mastery,
                             int accentColor, int x, int y, int width, int height) {
        if (width < 2 || height < 2) {
            return;
        }
        // Background and outline are drawn even when mastery is unavailable; only the fill is then
        // zero.
        graphics.fill(x, y, x + width, y + height, 0xd0080b10);
        int fill = verticalFillHeight(height - 2, mastery);
        if (fill > 0) {
            int fillTop = verticalFillTop(y, height, fill);
            graphics.fill(x + 1, fillTop, x + width - 1, y + height - 1, 0xd0000000 | accentColor);
        }
        graphics.renderOutline(x, y, width, height, 0xff000000 | accentColor);
    }

    static int verticalFillHeight(int innerHeight, SkillMasteryProgress mastery) {
        if (!mastery.available() || innerHeight <= 0) {
            return 0;
        }
        // The clamp keeps out-of-range percentages inside the border: inner height 20 at 150%
        // gives 30, clamped to 20.
        return Math.clamp(Math.round(innerHeight * mastery.percentage() / 100.0F), 0, innerHeight);
    }

    static int verticalFillTop(int y, int height, int fillHeight) {
        // The fill ends one pixel above the bottom outline. With y 10, height 22 and fill 5, the
        // top is 26 and the fill covers 26..31.
        return y + height - 1 - fillHeight;
    }

    /** Uses neutral grey for empty slots, otherwise the given accent color. */
    static int stripAccent(boolean emptySlot, int accentColor) {
        return emptySlot ? 0x6f7780 : accentColor;
    }
}
