package dev.ixtelio.tensurawheelie.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Pure geometry + render of the on-card key-bind chip. Paired with
 * {@link SlotToggleChip}: both sit in a right-edge column stacked
 * vertically — key-bind at top, enable/disable toggle right under it.
 * The same geometry is used for drawing and for hit-testing, so the two
 * always agree about where the chip is and how large it is.
 *
 * <p>Width is proportional and capped: narrow slots never starve the key
 * label, wide slots never get a comical giant chip.</p>
 */
final class SlotKeyBindChip {
  /** Outer padding between the chip and the card edge. */
  static final int PAD = 2;

  /**
   * Colors are ARGB; the C0 alpha keeps fills partly see-through while outline and text are
   * opaque.
   */
  private static final int FILL = 0xC01A222C;
  private static final int FILL_HOVER = 0xC028323E;
  private static final int FILL_ACTIVE = 0xC03A4550;
  private static final int OUTLINE = 0xFF4A5560;
  private static final int TEXT = 0xFFB8C0C8;

  private SlotKeyBindChip() {}

  /** A quarter of the card width, kept between 36 and 54 px. */
  static int width(int cardWidth) {
    // A 100 px card gives 36 (25 clamped up), 180 gives 45, anything from 216 up gives 54.
    return Math.min(54, Math.max(36, cardWidth / 4));
  }

  /**
   * A third of the card height, kept between 10 and 14 px; SlotToggleChip positions itself from
   * this value.
   */
  static int height(int cardHeight) { return Math.min(14, Math.max(10, cardHeight / 3)); }

  /**
   * Left edge of the column: flush to the card's right edge minus the gap.
   *
   * <p>Both chips in the column share this x.
   */
  static int x(int cardX, int cardWidth, int chipWidth) { return cardX + cardWidth - chipWidth - PAD; }

  static int y(int cardY) { return cardY + PAD; }

  static boolean hits(int cardX, int cardY, int cardWidth, int cardHeight, double mouseX, double mouseY) {
    int chipWidth = width(cardWidth);
    int chipHeight = height(cardHeight);
    int x = x(cardX, cardWidth, chipWidth);
    int y = y(cardY);
    // Same geometry as draw so clicks land exactly on the drawn chip; right and bottom edges are
    // exclusive.
    return mouseX >= x && mouseX < x + chipWidth && mouseY >= y && mouseY < y + chipHeight;
  }

  /** Display label: short key name, or an empty component when unbound. */
  static Component label(int slot) {
    return WheelieKeyLabels.quickSlotKey(slot).orElse(Component.empty());
  }

  static boolean isBound(int slot) { return WheelieKeyLabels.quickSlotKey(slot).isPresent(); }

  static void draw(GuiGraphics graphics, Font font, int cardX, int cardY, int cardWidth, int cardHeight,
      int slot, boolean hovered, boolean listening) {
    draw(graphics, font, cardX, cardY, cardWidth, cardHeight, slot, hovered, listening, true);
  }

  /**
   * Draws the chip. When {@code showWhenUnbound} is false, an unbound chip is
   * only drawn while the card is hovered or a key is being listened for.
   */
  static void draw(GuiGraphics graphics, Font font, int cardX, int cardY, int cardWidth, int cardHeight,
      int slot, boolean hovered, boolean listening, boolean showWhenUnbound) {
    // The chip hides only when every reason to show it is absent.
    if (!showWhenUnbound && !isBound(slot) && !listening && !hovered) return;
    int chipWidth = width(cardWidth);
    int chipHeight = height(cardHeight);
    int x = x(cardX, cardWidth, chipWidth);
    int y = y(cardY);
    // Listening takes priority over hover.
    int fill = listening ? FILL_ACTIVE : hovered ? FILL_HOVER : FILL;
    graphics.fill(x, y, x + chipWidth, y + chipHeight, fill);
    graphics.renderOutline(x, y, chipWidth, chipHeight, OUTLINE);
    Component chipLabel = label(slot);
    // An unbound slot draws an empty box with no label.
    if (chipLabel.getString().isEmpty()) return;
    Component drawnLabel =
        UiText.truncateToWidth(chipLabel, font, Math.max(4, chipWidth - 4));
    int textX = x + (chipWidth - font.width(drawnLabel)) / 2;
    // Centers text assuming an 8 px line height; short chips pin it to the top.
    int textY = y + Math.max(0, (chipHeight - 8) / 2);
    graphics.drawString(font, drawnLabel, textX, textY, TEXT, false);
  }
}
