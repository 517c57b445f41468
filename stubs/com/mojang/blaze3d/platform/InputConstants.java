// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.network.chat.Component;

/** Input keys: a type (keyboard key, scancode, mouse button) and a GLFW code. */
public final class InputConstants {
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_BACKSPACE = 259;
    public static final int KEY_DELETE = 261;
    public static final int KEY_RIGHT = 262;
    public static final int KEY_LEFT = 263;
    public static final int KEY_HOME = 268;
    public static final int KEY_END = 269;

    /** The key of an unbound mapping. */
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    private static final Map<Integer, String> KEY_NAMES = keyNames();

    private InputConstants() {
    }

    /** The key for a keyboard event: its key code, or its scancode when the key code is unknown (-1). */
    public static Key getKey(int keyCode, int scanCode) {
        return keyCode == -1 ? Type.SCANCODE.getOrCreate(scanCode) : Type.KEYSYM.getOrCreate(keyCode);
    }

    public enum Type {
        KEYSYM,
        SCANCODE,
        MOUSE;

        private final Map<Integer, Key> keys = new HashMap<>();

        /** The one key of this type with this code. */
        public synchronized Key getOrCreate(int value) {
            return keys.computeIfAbsent(value, code -> new Key(this, code));
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        /** The English label shown for this key, e.g. "G", "Left Alt", "Right Button". */
        public Component getDisplayName() {
            // Labels here are fixed English text, unlike the game, which gives translated names
            // and takes printable keys from the keyboard layout.
            return Component.literal(label());
        }

        private String label() {
            if (value == -1) {
                return "Not Bound";
            }
            return switch (type) {
                case KEYSYM -> KEY_NAMES.getOrDefault(value, "Key " + value);
                case SCANCODE -> "Scancode " + value;
                case MOUSE -> switch (value) {
                    case 0 -> "Left Button";
                    case 1 -> "Right Button";
                    case 2 -> "Middle Button";
                    default -> "Button " + (value + 1);
                };
            };
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Key key && key.type == type && key.value == value;
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, value);
        }

        @Override
        public String toString() {
            return type + ":" + value;
        }
    }

    /** Labels of the GLFW key codes (printable keys show their character). */
    private static Map<Integer, String> keyNames() {
        Map<Integer, String> names = new HashMap<>();
        for (char c = 'A'; c <= 'Z'; c++) {
            names.put((int) c, String.valueOf(c));
        }
        for (char c = '0'; c <= '9'; c++) {
            names.put((int) c, String.valueOf(c));
            names.put(320 + c - '0', "Keypad " + c);
        }
        for (char c : "',-./;=[\\]`".toCharArray()) {
            names.put((int) c, String.valueOf(c));
        }
        for (int f = 1; f <= 25; f++) {
            names.put(289 + f, "F" + f);
        }
        String[] named = {
            "32", "Space", "256", "Escape", "257", "Enter", "258", "Tab", "259", "Backspace", "260", "Insert",
            "261", "Delete", "262", "Right Arrow", "263", "Left Arrow", "264", "Down Arrow", "265", "Up Arrow",
            "266", "Page Up", "267", "Page Down", "268", "Home", "269", "End", "280", "Caps Lock", "281", "Scroll Lock",
            "282", "Num Lock", "283", "Print Screen", "284", "Pause", "330", "Keypad .", "331", "Keypad /",
            "332", "Keypad *", "333", "Keypad -", "334", "Keypad +", "335", "Keypad Enter", "336", "Keypad =",
            "340", "Left Shift", "341", "Left Control", "342", "Left Alt", "343", "Left Win", "344", "Right Shift",
            "345", "Right Control", "346", "Right Alt", "347", "Right Win", "348", "Menu"
        };
        for (int i = 0; i < named.length; i += 2) {
            names.put(Integer.parseInt(named[i]), named[i + 1]);
        }
        return names;
    }
}
