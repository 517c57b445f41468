// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

/** Who runs a command; its feedback goes to the consumer given by the host (the player's chat). */
public class CommandSourceStack {
    private final Consumer<Component> feedback;

    public CommandSourceStack(Consumer<Component> feedback) {
        this.feedback = feedback;
    }

    /** Shows the message to the source. */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        // broadcastToAdmins is ignored, so no operators are told.
        feedback.accept(message.get());
    }
}
