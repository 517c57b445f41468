/*
 * Checks that the cast packets come back unchanged from a write and read through their stream
 * codecs, with nothing left in the buffer. It covers the press packet with and without a dynamic
 * identity, the release packet, and the press result packet for an accepted and a refused press.
 */
package dev.ixtelio.tensurawheelie.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.ixtelio.tensurawheelie.cast.CastResult;
import dev.ixtelio.tensurawheelie.wheel.DynamicWheelIdentity;

import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class CastPayloadCodecsTest {
    private static final ResourceLocation SKILL = ResourceLocation.fromNamespaceAndPath("tensura", "water_blade");

    @Test
    void castPayloadsRoundTripTheirFields() {
        // Long.MAX_VALUE here and -5 below as request ids show that the full long range, negatives
        // included, must be carried.
        var plain = new C2SWheeliePressPayload(Long.MAX_VALUE, SKILL, 2);
        assertEquals(plain, roundTrip(C2SWheeliePressPayload.STREAM_CODEC, plain));
        // The optional dynamic identity has to survive the round trip too.
        var dynamic = new C2SWheeliePressPayload(-5, SKILL, 7,
                Optional.of(new DynamicWheelIdentity(ResourceLocation.fromNamespaceAndPath("tensura", "sub"), 3)));
        assertEquals(dynamic, roundTrip(C2SWheeliePressPayload.STREAM_CODEC, dynamic));

        var release = new C2SWheelieReleasePayload(1234567890123L);
        assertEquals(release, roundTrip(C2SWheelieReleasePayload.STREAM_CODEC, release));

        var accepted = new S2CWheeliePressResultPayload(9, true, 77, CastResult.SUCCESS);
        assertEquals(accepted, roundTrip(S2CWheeliePressResultPayload.STREAM_CODEC, accepted));
        // A refused result with 0 and another result code must round-trip as well.
        var refused = new S2CWheeliePressResultPayload(10, false, 0, CastResult.UNSUPPORTED_KEY_SEMANTICS);
        assertEquals(refused, roundTrip(S2CWheeliePressResultPayload.STREAM_CODEC, refused));
    }

    /**
     * Encodes and then decodes on one buffer; zero readable bytes afterwards shows the decoder
     * read exactly what the encoder wrote.
     */
    private static <T> T roundTrip(StreamCodec<RegistryFriendlyByteBuf, T> codec, T value) {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        codec.encode(buffer, value);
        T decoded = codec.decode(buffer);
        assertEquals(0, buffer.readableBytes());
        return decoded;
    }
}
