// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/** The player on this client. Messages shown to it are printed and kept for tests ({@link #receivedMessages()}). */
public class LocalPlayer extends Player {
    private final List<ReceivedMessage> receivedMessages = new ArrayList<>();

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    /** A message shown to the player: in chat, or on the action bar above the hotbar. */
    public record ReceivedMessage(Component message, boolean actionBar) {
        public String text() {
            return message.getString();
        }
    }

    /** Shows {@code message} in chat, or on the action bar when {@code actionBar} is true. */
    public void displayClientMessage(Component message, boolean actionBar) {
        // The message is kept and printed to standard output here instead of being shown on screen
        // as in the game.
        receivedMessages.add(new ReceivedMessage(message, actionBar));
        System.out.println((actionBar ? "[action bar] " : "[chat] ") + message.getString());
    }

    /** Every message shown so far, oldest first. */
    public List<ReceivedMessage> receivedMessages() {
        return List.copyOf(receivedMessages);
    }
}
