// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Parses one space-separated word of a command line into a value. */
public interface ArgumentType<T> {
    /**
     * Brigadier's parse reads from a StringReader; this stub takes a whole word.
     */
    T parse(String word) throws CommandSyntaxException;
}
