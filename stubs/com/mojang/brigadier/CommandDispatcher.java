// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the registered command trees and runs a command line against them. Words are separated by
 * single spaces; at each node a literal child that equals the word wins over an argument child.
 */
public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    /** Adds a root command; a later tree with the same literal is tried after the earlier one. */
    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
        return command;
    }

    /**
     * Parses {@code line} (without a leading slash) and runs the command of the node it ends on.
     * Throws for an unknown command, a word no child accepts, a bad argument, or a line that ends
     * on a node with nothing to run.
     */
    public int execute(String line, S source) throws CommandSyntaxException {
        // Splitting on spaces keeps every argument to one word, unlike Brigadier, whose quoted and
        // greedy string arguments can span several words.
        String[] words = line.split(" ", -1);
        List<ArgumentBuilder<S, ?>> candidates = roots;
        ArgumentBuilder<S, ?> node = null;
        Map<String, Object> arguments = new HashMap<>();
        for (String word : words) {
            ArgumentBuilder<S, ?> matched = null;
            Object value = null;
            CommandSyntaxException argumentError = null;
            for (ArgumentBuilder<S, ?> child : candidates) {
                if (child instanceof LiteralArgumentBuilder<?> && child.getName().equals(word)) {
                    matched = child;
                    break;
                }
            }
            if (matched == null) {
                for (ArgumentBuilder<S, ?> child : candidates) {
                    if (!(child instanceof RequiredArgumentBuilder<?, ?> argument)) continue;
                    try {
                        value = argument.parse(word);
                        matched = child;
                        break;
                    } catch (CommandSyntaxException error) {
                        if (argumentError == null) argumentError = error;
                    }
                }
            }
            if (matched == null) {
                if (argumentError != null) throw argumentError;
                throw new CommandSyntaxException(node == null
                        ? "Unknown command: " + line
                        : "Incorrect argument for command: " + line);
            }
            if (!(matched instanceof LiteralArgumentBuilder<?>)) arguments.put(matched.getName(), value);
            node = matched;
            candidates = matched.getChildren();
        }
        Command<S> command = node.getCommand();
        if (command == null) throw new CommandSyntaxException("Unknown or incomplete command: " + line);
        return command.run(new CommandContext<>(source, arguments));
    }
}
