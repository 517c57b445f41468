// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.minecraft.ChatFormatting;

/** A component whose style and siblings can be changed in place; the methods return {@code this}. */
public class MutableComponent implements Component {
    /**
     * Unlike the game's MutableComponent, which holds a contents object, this keeps a literal or a
     * translation key with its arguments directly, and getString resolves keys only through the
     * English table on the class path.
     */
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    private MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    static MutableComponent ofLiteral(String text) {
        return new MutableComponent(Objects.requireNonNull(text, "text"), null, null);
    }

    static MutableComponent ofTranslatable(String key, Object[] args) {
        return new MutableComponent(null, Objects.requireNonNull(key, "key"), args == null ? new Object[0] : args.clone());
    }

    /** The translation key, or null for a literal. */
    public String getKey() {
        return key;
    }

    /** The translation arguments (empty for a literal). */
    public Object[] getArgs() {
        return args == null ? new Object[0] : args.clone();
    }

    public List<Component> getSiblings() {
        return List.copyOf(siblings);
    }

    public MutableComponent append(Component sibling) {
        siblings.add(Objects.requireNonNull(sibling, "sibling"));
        return this;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    public MutableComponent setStyle(Style style) {
        this.style = Objects.requireNonNull(style, "style");
        return this;
    }

    public MutableComponent withStyle(Style style) {
        return setStyle(style);
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        Style next = style;
        for (ChatFormatting format : formats) {
            next = next.applyFormat(format);
        }
        return setStyle(next);
    }

    public MutableComponent withColor(int rgb) {
        return setStyle(style.withColor(rgb));
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder(key == null ? literal : EnglishLanguage.format(key, args));
        for (Component sibling : siblings) {
            text.append(sibling.getString());
        }
        return text.toString();
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(literal, key, args);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MutableComponent component
                && Objects.equals(literal, component.literal)
                && Objects.equals(key, component.key)
                && Arrays.equals(args, component.args)
                && style.equals(component.style)
                && siblings.equals(component.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(literal, key, Arrays.hashCode(args), style, siblings);
    }

    /** The plain text, so a component reads well in test output. */
    @Override
    public String toString() {
        // The game's toString prints the component's structure rather than its plain text.
        return getString();
    }
}
