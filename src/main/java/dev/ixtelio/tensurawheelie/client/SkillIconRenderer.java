/*
 * Holds one stateless helper that fits a square icon texture to the shorter side of a target box.
 */
package dev.ixtelio.tensurawheelie.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/** Draws a 32 px texture scaled to fit and centered inside the given box. */
final class SkillIconRenderer {
  private static final int TEXTURE_SIZE = 32;

  private SkillIconRenderer() {
  }

  static void draw(GuiGraphics graphics, ResourceLocation texture, int x, int y, int width, int height) {
    // Takes the smaller axis ratio so the icon keeps its shape: a 48×24 box gives scale 0.75, and
    // a 24 px icon drawn 12 px in from the left.
    float scale = Math.min(width / (float) TEXTURE_SIZE, height / (float) TEXTURE_SIZE);
    // At least one pixel is drawn, even when the box is far smaller than the texture.
    int drawWidth = Math.max(1, Math.round(TEXTURE_SIZE * scale));
    int drawHeight = Math.max(1, Math.round(TEXTURE_SIZE * scale));
    int drawX = x + (width - drawWidth) / 2;
    int drawY = y + (height - drawHeight) / 2;
    graphics.blit(texture, drawX, drawY, drawWidth, drawHeight, 0.0F, 0.0F, TEXTURE_SIZE, TEXTURE_SIZE, TEXTURE_SIZE,
        TEXTURE_SIZE);
  }
}
