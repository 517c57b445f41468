// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.minecraft.network.chat;

/** A piece of chat/GUI text: literal or translatable contents, a style and appended siblings. */
public interface Component {
    static MutableComponent literal(String text) {
        return MutableComponent.ofLiteral(text);
    }

    /** Text looked up by key in the {@code assets/<ns>/lang/en_us.json} files; %s/%d/%1$s take the arguments. */
    static MutableComponent translatable(String key, Object... args) {
        return MutableComponent.ofTranslatable(key, args);
    }

    static MutableComponent empty() {
        return MutableComponent.ofLiteral("");
    }

    /** The plain text of this component and its siblings, translations filled in. */
    String getString();

    Style getStyle();

    /** A mutable copy with the same contents, style and siblings. */
    MutableComponent copy();
}
