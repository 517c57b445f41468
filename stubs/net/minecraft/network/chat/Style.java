// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.minecraft.network.chat;

import java.util.Objects;

import net.minecraft.ChatFormatting;

/** A component's style; this stand-in carries the colour only (style codes such as BOLD are accepted and ignored). */
public final class Style {
    public static final Style EMPTY = new Style(null);

    private final TextColor color;

    private Style(TextColor color) {
        this.color = color;
    }

    /** The colour, or null when none is set. */
    public TextColor getColor() {
        return color;
    }

    public Style withColor(TextColor color) {
        return new Style(color);
    }

    public Style withColor(int rgb) {
        return new Style(TextColor.fromRgb(rgb));
    }

    /** A colour code sets the colour, RESET clears it, other style codes leave it as it is. */
    public Style applyFormat(ChatFormatting formatting) {
        if (formatting == ChatFormatting.RESET) {
            return EMPTY;
        }
        return formatting.isColor() ? new Style(TextColor.fromLegacyFormat(formatting)) : this;
    }

    public boolean isEmpty() {
        return color == null;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Style style && Objects.equals(style.color, color);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(color);
    }

    @Override
    public String toString() {
        return "Style{color=" + color + "}";
    }
}
