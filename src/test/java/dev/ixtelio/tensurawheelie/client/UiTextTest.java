/*
 * Checks text fitting with a width function of six pixels per character: text is first scaled down
 * to the minimum scale at most, then cut with an ellipsis.
 */
package dev.ixtelio.tensurawheelie.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.function.ToIntFunction;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

class UiTextTest {
    private static final ToIntFunction<String> WIDTH = text -> text.length() * 6;

    @Test
    void textShrinksToTheMinimumScaleThenIsCutWithoutTrailingSpace() {
        assertEquals(new UiText.FittedString("Hello", 1.0F), UiText.fitToWidth("Hello", WIDTH, 30, 0.5F));
        // 66 pixels fitted into 44 gives scale 44/66, which is above the 0.5 floor.
        assertEquals(44.0F / 66.0F, UiText.fitToWidth("Hello World", WIDTH, 44, 0.5F).scale(), 1e-6);
        // At the 0.5 floor, 22 pixels hold 44 unscaled, so "Hell..." at 42 fits and "Hello..." at
        // 48 does not.
        assertEquals(new UiText.FittedString("Hell...", 0.5F), UiText.fitToWidth("Hello World", WIDTH, 22, 0.5F));
        // "Hi ..." would fit 36 exactly, but the space before the ellipsis is dropped. In 17
        // pixels not even the 18-pixel ellipsis fits, so the result is empty.
        assertEquals("Hi...", UiText.truncateToWidth("Hi there", WIDTH, 36));
        assertEquals("", UiText.truncateToWidth("Hello", WIDTH, 17));
        Component name = Component.literal("Fire Lance").withColor(0xFF0000);
        assertSame(name, UiText.truncateToWidth(name, new Font(), 60));
        Component cut = UiText.truncateToWidth(name, new Font(), 36);
        assertEquals("Fir...", cut.getString());
        assertEquals(name.getStyle().getColor(), cut.getStyle().getColor());
    }
}
