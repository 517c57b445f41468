// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a command tree: the word it accepts, its children and what it runs when the line ends
 * on it. The builders themselves are the tree the dispatcher walks.
 */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Command<S> command;

    protected abstract T getThis();

    public T then(ArgumentBuilder<S, ?> child) {
        children.add(child);
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public List<ArgumentBuilder<S, ?>> getChildren() {
        return List.copyOf(children);
    }

    public Command<S> getCommand() {
        return command;
    }

    /** The node's name: the literal itself, or the argument's name. */
    public abstract String getName();
}
