/*
 * Tells a client that a player lost a skill, carrying that player's UUID and the skill id; the
 * network handler acts on it only when the UUID is the receiving player's own.
 */
package dev.ixtelio.tensurawheelie.network;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record S2CWheelieSkillRemovedPayload(UUID playerId, ResourceLocation skillId)
    implements CustomPacketPayload {
    public static final Type<S2CWheelieSkillRemovedPayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("tensura_wheelie", "skill_removed"));
    public static final StreamCodec<RegistryFriendlyByteBuf, S2CWheelieSkillRemovedPayload> STREAM_CODEC =
        StreamCodec.ofMember(S2CWheelieSkillRemovedPayload::write, S2CWheelieSkillRemovedPayload::decode);

    private static S2CWheelieSkillRemovedPayload decode(RegistryFriendlyByteBuf buffer) {
        // Java evaluates arguments left to right, so the UUID is read before the resource
        // location, matching the order in write.
        return new S2CWheelieSkillRemovedPayload(buffer.readUUID(), buffer.readResourceLocation());
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeUUID(playerId);
        buffer.writeResourceLocation(skillId);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
