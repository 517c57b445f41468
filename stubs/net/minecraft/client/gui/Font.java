// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** The GUI font: every character is {@link #CHAR_WIDTH} pixels wide and a line {@link #lineHeight} high. */
public class Font {
    public static final int CHAR_WIDTH = 6;

    public final int lineHeight = 9;

    /** The width of {@code text} in pixels. */
    public int width(String text) {
        // Every code point counts the same width, unlike the game's per-glyph widths.
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }
}
