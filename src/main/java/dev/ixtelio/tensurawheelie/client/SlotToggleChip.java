/*
 * Computes the toggle chip's size and position from the card and the key-bind chip height, and one
 * fits check gates both hit-testing and drawing. Width and x come from SlotKeyBindChip, so the two
 * chips line up in a single column, while height has its own 9–12 px range. The chip lands
 * directly under the key-bind chip only when callers pass that chip's real height as
 * keyBindHeight.
 */
package dev.ixtelio.tensurawheelie.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Enable/disable chip drawn directly under {@link SlotKeyBindChip} in the
 * card's right-edge column (key-bind above, ON/OFF below). It is placed from
 * the key-bind chip's metrics and is neither drawn nor clickable when it does
 * not fit inside the card.
 */
final class SlotToggleChip {
  private static final int FILL_OFF = 0xC01A222C;
  private static final int FILL_ON = 0xC0284A38;
  private static final int FILL_HOVER_OFF = 0xC028323E;
  private static final int FILL_HOVER_ON = 0xC0345C48;
  private static final int OUTLINE = 0xFF4A5560;
  private static final int TEXT_OFF = 0xFFB8C0C8;
  private static final int TEXT_ON = 0xFF9EE0B8;

  private SlotToggleChip() {}

  static int width(int cardWidth) { return SlotKeyBindChip.width(cardWidth); }

  /**
   * A quarter of the card height, kept between 9 and 12 px; a 30 px card gives 30/4 = 7, which is
   * raised to 9.
   */
  static int height(int cardHeight) { return Math.min(12, Math.max(9, cardHeight / 4)); }

  static int x(int cardX, int cardWidth, int chipWidth) { return SlotKeyBindChip.x(cardX, cardWidth, chipWidth); }

  /** One pixel below the key-bind chip. */
  static int y(int cardY, int keyBindHeight) {
    return SlotKeyBindChip.y(cardY) + keyBindHeight + 1;
  }

  /** Requires two pixels of room below the chip. */
  static boolean fits(int cardHeight, int keyBindHeight, int chipHeight) {
    // Passing 0 as cardY measures from the card top. With a 10 px key-bind chip the toggle starts
    // at 13, so a 9 px chip needs 13 + 9 + 2 = 24 px of card height; a 20 px card fails and hides
    // it.
    return y(0, keyBindHeight) + chipHeight + 2 <= cardHeight;
  }

  static boolean hits(int cardX, int cardY, int cardWidth, int cardHeight, int keyBindHeight, double mouseX,
      double mouseY) {
    int chipWidth = width(cardWidth);
    int chipHeight = height(cardHeight);
    // Bails out before computing position, so a chip that is not drawn cannot take clicks either.
    if (!fits(cardHeight, keyBindHeight, chipHeight)) return false;
    int x = x(cardX, cardWidth, chipWidth);
    int y = y(cardY, keyBindHeight);
    return mouseX >= x && mouseX < x + chipWidth && mouseY >= y && mouseY < y + chipHeight;
  }

  static void draw(GuiGraphics graphics, Font font, int cardX, int cardY, int cardWidth, int cardHeight,
      int keyBindHeight, boolean on, boolean hovered) {
    int chipWidth = width(cardWidth);
    int chipHeight = height(cardHeight);
    if (!fits(cardHeight, keyBindHeight, chipHeight)) return;
    int x = x(cardX, cardWidth, chipWidth);
    int y = y(cardY, keyBindHeight);
    // On and off each have a lighter hover shade, giving four fills.
    int fill = on ? (hovered ? FILL_HOVER_ON : FILL_ON) : (hovered ? FILL_HOVER_OFF : FILL_OFF);
    graphics.fill(x, y, x + chipWidth, y + chipHeight, fill);
    graphics.renderOutline(x, y, chipWidth, chipHeight, OUTLINE);
    Component label = Component.translatable(on ? "screen.tensura_wheelie.toggle_on" : "screen.tensura_wheelie.toggle_off");
    // Text is cut to the chip width minus 4 px, with 4 px as the lower bound.
    Component drawnLabel = UiText.truncateToWidth(label, font, Math.max(4, chipWidth - 4));
    int textX = x + (chipWidth - font.width(drawnLabel)) / 2;
    // Centres an 8 px text line vertically: a 9 px chip gives offset 0, and the max keeps the
    // offset from going negative.
    int textY = y + Math.max(0, (chipHeight - 8) / 2);
    graphics.drawString(font, drawnLabel, textX, textY, on ? TEXT_ON : TEXT_OFF, false);
  }
}
