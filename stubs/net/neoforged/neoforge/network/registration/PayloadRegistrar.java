// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.neoforged.neoforge.network.registration;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Registers a mod's payload types, all under one protocol version, into {@link PayloadRegistry}. */
public class PayloadRegistrar {
    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    /** A payload the client sends and the server handles. */
    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        PayloadRegistry.register(new PayloadRegistry.Registration<>(type, codec, PacketFlow.SERVERBOUND, handler, version));
        return this;
    }

    /** A payload the server sends and the client handles. */
    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        PayloadRegistry.register(new PayloadRegistry.Registration<>(type, codec, PacketFlow.CLIENTBOUND, handler, version));
        return this;
    }
}
