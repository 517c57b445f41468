/*
 * Carries a client's request to start a skill press: a client-chosen request id, the skill id, a
 * mode number and an optional dynamic sub-skill identity. The codec writes a long, a resource
 * location and a varint, then a presence flag followed by the sub-skill id and mode only when the
 * flag is true, and decode reads them back in that same order.
 */
package dev.ixtelio.tensurawheelie.network;

import dev.ixtelio.tensurawheelie.wheel.DynamicWheelIdentity;

import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record C2SWheeliePressPayload(
    long clientRequestId,
    ResourceLocation skillId,
    int mode,
    Optional<DynamicWheelIdentity> dynamicIdentity
) implements CustomPacketPayload {
    public C2SWheeliePressPayload {
        // A null optional passed in is replaced with an empty one, so write can call isPresent
        // without a null check.
        dynamicIdentity = Optional.ofNullable(dynamicIdentity).orElseGet(Optional::empty);
    }

    /**
     * Shorthand for presses without a dynamic identity.
     */
    public C2SWheeliePressPayload(long clientRequestId, ResourceLocation skillId, int mode) {
        this(clientRequestId, skillId, mode, Optional.empty());
    }

    public static final Type<C2SWheeliePressPayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("tensura_wheelie", "press"));
    public static final StreamCodec<RegistryFriendlyByteBuf, C2SWheeliePressPayload> STREAM_CODEC =
        StreamCodec.ofMember(C2SWheeliePressPayload::write, C2SWheeliePressPayload::decode);

    private static C2SWheeliePressPayload decode(RegistryFriendlyByteBuf buffer) {
        long id = buffer.readLong();
        ResourceLocation skill = buffer.readResourceLocation();
        int mode = buffer.readVarInt();
        // The flag written by write decides whether two more fields follow; reading them
        // regardless of it would misalign everything after.
        Optional<DynamicWheelIdentity> dynamic = buffer.readBoolean()
            ? Optional.of(new DynamicWheelIdentity(buffer.readResourceLocation(), buffer.readVarInt()))
            : Optional.empty();
        return new C2SWheeliePressPayload(id, skill, mode, dynamic);
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeLong(clientRequestId);
        buffer.writeResourceLocation(skillId);
        buffer.writeVarInt(mode);
        buffer.writeBoolean(dynamicIdentity.isPresent());
        dynamicIdentity.ifPresent(identity -> {
            buffer.writeResourceLocation(identity.subSkillId());
            buffer.writeVarInt(identity.subSkillMode());
        });
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
