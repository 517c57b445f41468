// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/**
 * Draws nothing, but keeps the text of every string and component it is asked to draw, in order, so a caller can
 * read what a screen or a HUD layer showed ({@link #drawnText()}, {@link #drawn()}).
 */
public class GuiGraphics {
    private static final VertexConsumer IGNORED_VERTICES = new VertexConsumer() {
        @Override
        public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
            return this;
        }

        @Override
        public VertexConsumer setColor(int argb) {
            return this;
        }
    };

    private final int guiWidth;
    private final int guiHeight;
    private final PoseStack pose = new PoseStack();
    private final List<DrawnText> drawn = new ArrayList<>();

    public GuiGraphics(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    /** One piece of text drawn: its plain text, left x, y (before the pose) and ARGB colour. */
    public record DrawnText(String text, int x, int y, int color) {
    }

    /** Everything drawn so far, in order. */
    public List<DrawnText> drawn() {
        return List.copyOf(drawn);
    }

    /** The text of everything drawn so far, in order. */
    public List<String> drawnText() {
        return drawn.stream().map(DrawnText::text).toList();
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public PoseStack pose() {
        return pose;
    }

    public MultiBufferSource bufferSource() {
        // Vertices sent here are dropped, so text drawn through these buffers is not kept, unlike
        // the game, which draws it.
        return renderType -> IGNORED_VERTICES;
    }

    public void flush() {
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
    }

    public void disableScissor() {
    }

    /** Draws {@code text} with its left edge at x; returns the x after it. */
    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        drawn.add(new DrawnText(text, x, y, color));
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    /** Draws {@code text} centred on x. */
    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    /** Draws a tooltip at the mouse; its text is kept like any other. */
    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        drawString(font, text, mouseX + 12, mouseY - 12, 0xFFFFFFFF, true);
    }
}
