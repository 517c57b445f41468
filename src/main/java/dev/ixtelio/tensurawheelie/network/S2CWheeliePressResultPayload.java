/*
 * Reports the server's answer to a press: it echoes the client's request id, says whether it was
 * accepted, gives the server session id that a later release must cite, and names a CastResult
 * reason. The reason travels as its enum constant name, at most 64 characters.
 */
package dev.ixtelio.tensurawheelie.network;

import dev.ixtelio.tensurawheelie.cast.CastResult;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record S2CWheeliePressResultPayload(
    long clientRequestId,
    boolean accepted,
    long serverSessionId,
    CastResult reason
) implements CustomPacketPayload {
    public static final Type<S2CWheeliePressResultPayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("tensura_wheelie", "press_result"));
    public static final StreamCodec<RegistryFriendlyByteBuf, S2CWheeliePressResultPayload> STREAM_CODEC =
        StreamCodec.ofMember(S2CWheeliePressResultPayload::write, S2CWheeliePressResultPayload::decode);

    private static S2CWheeliePressResultPayload decode(RegistryFriendlyByteBuf buffer) {
        long requestId = buffer.readLong();
        boolean accepted = buffer.readBoolean();
        long serverSessionId = buffer.readLong();
        // The 64-character limit matches the one used by write.
        String reasonName = buffer.readUtf(64);
        CastResult reason;
        try {
            reason = CastResult.valueOf(reasonName);
        } catch (IllegalArgumentException exception) {
            reason = CastResult.SERVER_REJECTED;
        }
        return new S2CWheeliePressResultPayload(requestId, accepted, serverSessionId, reason);
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeLong(clientRequestId);
        buffer.writeBoolean(accepted);
        buffer.writeLong(serverSessionId);
        buffer.writeUtf(reason.name(), 64);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
