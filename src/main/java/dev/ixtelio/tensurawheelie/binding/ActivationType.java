package dev.ixtelio.tensurawheelie.binding;

import java.util.Arrays;
import java.util.Optional;

/** How a configured binding drives its skill: held between press and release, or flipped on press. */
public enum ActivationType {
    PRESS_RELEASE,
    TOGGLE;

    /**
     * Matches a constant's exact name; null or an unknown name gives an empty result.
     */
    public static Optional<ActivationType> parse(String value) {
        // Case-sensitive and untrimmed: "toggle", "press" or " TOGGLE" give an empty result.
        return Arrays.stream(values()).filter(type -> type.name().equals(value)).findFirst();
    }
}
