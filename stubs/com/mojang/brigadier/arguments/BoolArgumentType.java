// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** {@code true} or {@code false}, nothing else. */
public final class BoolArgumentType implements ArgumentType<Boolean> {
    private BoolArgumentType() {
    }

    public static BoolArgumentType bool() {
        return new BoolArgumentType();
    }

    public static boolean getBool(CommandContext<?> context, String name) {
        return context.getArgument(name, Boolean.class);
    }

    @Override
    public Boolean parse(String word) throws CommandSyntaxException {
        if (word.equals("true")) return true;
        if (word.equals("false")) return false;
        if (word.isEmpty()) throw new CommandSyntaxException("Expected bool");
        throw new CommandSyntaxException("Invalid bool, expected true or false but found '" + word + "'");
    }
}
