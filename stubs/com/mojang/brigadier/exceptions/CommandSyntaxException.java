// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package com.mojang.brigadier.exceptions;

/** A command line that does not match the registered tree, or an argument that does not parse. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
