// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package dev.architectury.networking;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Client-to-server messages of the skill mods over the stand-in's loopback connection: the
 * integrated server handles each message on its own thread, i.e. as a task queued with
 * {@code execute} that runs on its next tick, for the server player with the local player's UUID.
 */
public final class NetworkManager {
    private NetworkManager() {
    }

    /** A message from the client that the server handles for the player who sent it. */
    @FunctionalInterface
    public interface ServerboundMessage {
        void handle(ServerPlayer sender);
    }

    /**
     * Sends a message to the integrated server. Without a server or a local player there is no
     * connection and the message is dropped.
     */
    public static void sendToServer(ServerboundMessage message) {
        Minecraft minecraft = Minecraft.getInstance();
        IntegratedServer server = minecraft.getSingleplayerServer();
        // Only the integrated server is reached; architectury also sends to a dedicated server.
        if (server == null || minecraft.player == null) {
            return;
        }
        UUID senderId = minecraft.player.getUUID();
        server.execute(() -> {
            ServerPlayer sender = server.getPlayerList().getPlayer(senderId);
            // A player who left before the message was handled gets nothing done.
            if (sender != null) {
                message.handle(sender);
            }
        });
    }
}
