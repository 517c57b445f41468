// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * A one-line text field. While focused it takes typed characters at the cursor and the editing keys (Backspace,
 * Delete, Left, Right, Home, End); the value never grows past the maximum length, and every change of value is
 * passed to the responder.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private Consumer<String> responder;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() {
        return value;
    }

    /** Sets the value, cut to the maximum length, with the cursor at its end. */
    public void setValue(String text) {
        String next = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = next.length();
        changeValue(next);
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            cursor = Math.min(cursor, maxLength);
            changeValue(value.substring(0, maxLength));
        }
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    /** Text shown while the box is empty. */
    public void setHint(Component hint) {
        this.hint = hint;
    }

    public int getCursorPosition() {
        return cursor;
    }

    /** Inserts {@code text} at the cursor, as much of it as fits. */
    public void insertText(String text) {
        String clean = text.chars().filter(EditBox::allowed)
                .collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append).toString();
        int room = maxLength - value.length();
        if (clean.length() > room) {
            clean = clean.substring(0, Math.max(0, room));
        }
        if (clean.isEmpty()) {
            return;
        }
        String next = value.substring(0, cursor) + clean + value.substring(cursor);
        cursor += clean.length();
        changeValue(next);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!canConsumeInput() || !allowed(codePoint)) {
            return false;
        }
        insertText(String.valueOf(codePoint));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) {
            return false;
        }
        // This stub has no selection, word jumps or clipboard keys; the game's box also takes
        // Shift to select and Ctrl with A, C, V or X.
        switch (keyCode) {
            case InputConstants.KEY_BACKSPACE -> {
                if (cursor > 0) {
                    String next = value.substring(0, cursor - 1) + value.substring(cursor);
                    cursor--;
                    changeValue(next);
                }
            }
            case InputConstants.KEY_DELETE -> {
                if (cursor < value.length()) {
                    changeValue(value.substring(0, cursor) + value.substring(cursor + 1));
                }
            }
            case InputConstants.KEY_LEFT -> cursor = Math.max(0, cursor - 1);
            case InputConstants.KEY_RIGHT -> cursor = Math.min(value.length(), cursor + 1);
            case InputConstants.KEY_HOME -> cursor = 0;
            case InputConstants.KEY_END -> cursor = value.length();
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onClick(double mouseX, double mouseY) {
        // A click inside puts the cursor at the character under it.
        cursor = Math.min(value.length(), Math.max(0, (int) (mouseX - x - 4) / Font.CHAR_WIDTH));
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(x, y, x + width, y + height, 0xFF000000);
        graphics.renderOutline(x, y, width, height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        int textY = y + (height - 8) / 2;
        if (!value.isEmpty()) {
            graphics.drawString(font, value, x + 4, textY, 0xFFE0E0E0, true);
        } else if (hint != null) {
            graphics.drawString(font, hint, x + 4, textY, 0xFF707070, false);
        }
    }

    private boolean canConsumeInput() {
        return visible && active && isFocused();
    }

    private void changeValue(String next) {
        value = next;
        if (responder != null) {
            responder.accept(next);
        }
    }

    /** Printable characters only: no control characters and no formatting sign. */
    private static boolean allowed(int c) {
        return c >= ' ' && c != 127 && c != '\u00a7';
    }
}
