/*
 * Checks the size rules of the compatibility packet: its two lists share one limit of 100,000
 * entries in total. The constructor enforces the limit when a packet is built, and the decoder
 * enforces it when one is read. The decoder also refuses a negative count, and the entry types
 * refuse the INVALID status and a negative second argument.
 */
package dev.ixtelio.tensurawheelie.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dev.ixtelio.tensurawheelie.compatibility.WheelieContractResult;

import java.util.Collections;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class S2CWheelieCompatibilityPayloadTest {
    private static final ResourceLocation BLADE = ResourceLocation.parse("tensura:blade");

    @Test
    void bothListsShareOneEntryLimitWhenBuiltAndWhenDecoded() {
        var entry = new S2CWheelieCompatibilityPayload.Entry(BLADE, 0, WheelieContractResult.Status.DECLARED_STANDARD);
        var generic = new S2CWheelieCompatibilityPayload.GenericEntry(BLADE, 1);
        RegistryFriendlyByteBuf atLimit = new RegistryFriendlyByteBuf();
        // 40,000 plus 60,000 is exactly 100,000, which encodes and decodes.
        S2CWheelieCompatibilityPayload.STREAM_CODEC.encode(atLimit, new S2CWheelieCompatibilityPayload(
                Collections.nCopies(40_000, entry), Collections.nCopies(60_000, generic)));
        assertEquals(60_000, S2CWheelieCompatibilityPayload.STREAM_CODEC.decode(atLimit).genericCandidates().size());
        // One more generic entry makes 100,001, which the constructor refuses.
        assertThrows(IllegalArgumentException.class, () -> new S2CWheelieCompatibilityPayload(
                Collections.nCopies(40_000, entry), Collections.nCopies(60_001, generic)));

        // A first count of 100,001 on its own is refused.
        RegistryFriendlyByteBuf tooMany = new RegistryFriendlyByteBuf().writeVarInt(100_001);
        assertThrows(IllegalArgumentException.class, () -> S2CWheelieCompatibilityPayload.STREAM_CODEC.decode(tooMany));
        // A negative count is refused as well.
        RegistryFriendlyByteBuf negative = new RegistryFriendlyByteBuf().writeVarInt(-1);
        assertThrows(IllegalArgumentException.class, () -> S2CWheelieCompatibilityPayload.STREAM_CODEC.decode(negative));
        // One written entry followed by a generic count of 100,000 totals 100,001, so the second
        // count is checked against what the first list already used.
        RegistryFriendlyByteBuf sum = new RegistryFriendlyByteBuf().writeVarInt(1);
        sum.writeResourceLocation(BLADE).writeVarInt(0).writeBoolean(true).writeVarInt(100_000);
        assertThrows(IllegalArgumentException.class, () -> S2CWheelieCompatibilityPayload.STREAM_CODEC.decode(sum));

        // An entry may not carry the INVALID status.
        assertThrows(IllegalArgumentException.class,
                () -> new S2CWheelieCompatibilityPayload.Entry(BLADE, 0, WheelieContractResult.Status.INVALID));
        assertThrows(IllegalArgumentException.class, () -> new S2CWheelieCompatibilityPayload.GenericEntry(BLADE, -1));
    }
}
