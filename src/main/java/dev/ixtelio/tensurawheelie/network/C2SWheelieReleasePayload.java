/*
 * Asks the server to end a press it accepted earlier, named only by the server session id sent
 * back in the press result; on the wire it is a single long.
 */
package dev.ixtelio.tensurawheelie.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record C2SWheelieReleasePayload(long serverSessionId) implements CustomPacketPayload {
    public static final Type<C2SWheelieReleasePayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("tensura_wheelie", "release"));
    public static final StreamCodec<RegistryFriendlyByteBuf, C2SWheelieReleasePayload> STREAM_CODEC =
        StreamCodec.ofMember(C2SWheelieReleasePayload::write, C2SWheelieReleasePayload::decode);

    private static C2SWheelieReleasePayload decode(RegistryFriendlyByteBuf buffer) {
        // Reads the one long that write puts out; nothing else follows it.
        return new C2SWheelieReleasePayload(buffer.readLong());
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeLong(serverSessionId);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
