// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.neoforged.neoforge.network;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistry;

/**
 * Sends payloads over the loopback connection between the one client ({@code Minecraft}) and its
 * integrated server. Each payload is encoded through its registered codec and a fresh copy is
 * decoded for the receiver. The server handles what it receives on its own thread, that is in its
 * task queue ({@link MinecraftServer#execute}); the client handles what it receives at once.
 */
public final class PacketDistributor {
    private PacketDistributor() {
    }

    /** Sends a payload from the local player to the integrated server. */
    public static void sendToServer(CustomPacketPayload payload) {
        PayloadRegistry.Registration<?> registration = registration(payload, PacketFlow.SERVERBOUND);
        Minecraft minecraft = Minecraft.getInstance();
        MinecraftServer server = minecraft.getSingleplayerServer();
        LocalPlayer local = minecraft.player;
        if (server == null || local == null) {
            throw new IllegalStateException("Cannot send " + payload.type().id() + ": not connected to a server");
        }
        ServerPlayer sender = server.getPlayerList().getPlayer(local.getUUID());
        if (sender == null) {
            throw new IllegalStateException("Cannot send " + payload.type().id() + ": the player is not logged in");
        }
        deliverToServer(registration, registration.transmit(payload), server, sender);
    }

    /** Sends a payload from the server to a player's client; dropped when that player is not the local one. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        PayloadRegistry.Registration<?> registration = registration(payload, PacketFlow.CLIENTBOUND);
        CustomPacketPayload received = registration.transmit(payload);
        LocalPlayer local = Minecraft.getInstance().player;
        // NeoForge sends over that player's own connection; here a player other than the local one
        // gets nothing.
        if (local != null && local.getUUID().equals(player.getUUID())) {
            // Handled at once on the sending thread, which may be the server thread; NeoForge runs
            // client handlers on the client's main thread by default.
            handle(registration, received, new ClientContext());
        }
    }

    private static void deliverToServer(PayloadRegistry.Registration<?> registration, CustomPacketPayload received,
            MinecraftServer server, ServerPlayer sender) {
        UUID id = sender.getUUID();
        server.execute(() -> {
            // A player who logged out before the server got to the packet has no connection left.
            if (server.getPlayerList().getPlayer(id) == sender) {
                handle(registration, received, new ServerContext(sender));
            }
        });
    }

    private static PayloadRegistry.Registration<?> registration(CustomPacketPayload payload, PacketFlow flow) {
        PayloadRegistry.Registration<?> registration = PayloadRegistry.get(payload.type().id());
        if (registration == null) {
            throw new IllegalStateException("Unknown payload " + payload.type().id());
        }
        if (registration.flow() != flow) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is registered " + registration.flow()
                    + " and cannot be sent " + flow);
        }
        return registration;
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void handle(PayloadRegistry.Registration<T> registration,
            CustomPacketPayload payload, IPayloadContext context) {
        registration.handler().handle((T) payload, context);
    }

    /** A payload the server received from {@code player}. */
    private record ServerContext(ServerPlayer player) implements IPayloadContext {
        @Override
        public void reply(CustomPacketPayload payload) {
            sendToPlayer(player, payload);
        }
    }

    /** A payload the local client received from the server. */
    private record ClientContext() implements IPayloadContext {
        @Override
        public Player player() {
            return Minecraft.getInstance().player;
        }

        @Override
        public void reply(CustomPacketPayload payload) {
            sendToServer(payload);
        }
    }
}
