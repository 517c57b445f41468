/*
 * Sends the server's compatibility view to a client as two lists: declared contracts (skill id,
 * mode, standard or special) and generic candidates (skill id, mode). from keeps only declared
 * entries from a snapshot and asks the resolver for generic candidates, optionally for one player;
 * write and decode then encode each list as a count followed by its items. The combined size is
 * capped at MAX_ENTRIES both in the constructor and in decode, so an oversized count read from the
 * buffer is rejected before a list is allocated with that capacity.
 */
package dev.ixtelio.tensurawheelie.network;

import dev.ixtelio.tensurawheelie.compatibility.WheelieCompatibilityResolver;
import dev.ixtelio.tensurawheelie.compatibility.WheelieCompatibilitySnapshot;
import dev.ixtelio.tensurawheelie.compatibility.WheelieContractResult;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public record S2CWheelieCompatibilityPayload(
    List<Entry> entries,
    List<GenericEntry> genericCandidates
) implements CustomPacketPayload {
    /**
     * Cap on contracts plus generic candidates together, shared by the constructor and decode.
     */
    private static final int MAX_ENTRIES = 100_000;
    public static final Type<S2CWheelieCompatibilityPayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("tensura_wheelie", "compatibility"));
    public static final StreamCodec<RegistryFriendlyByteBuf, S2CWheelieCompatibilityPayload> STREAM_CODEC =
        StreamCodec.ofMember(S2CWheelieCompatibilityPayload::write, S2CWheelieCompatibilityPayload::decode);

    public S2CWheelieCompatibilityPayload {
        // The copies keep the record immutable; List.copyOf also throws on a null list or null
        // element.
        entries = List.copyOf(entries);
        genericCandidates = List.copyOf(genericCandidates);
        if (entries.size() + genericCandidates.size() > MAX_ENTRIES)
            throw new IllegalArgumentException("Too many Wheelie compatibility entries");
    }

    public static S2CWheelieCompatibilityPayload from(WheelieCompatibilitySnapshot snapshot) {
        // Passes a null player to the overload below, which hands it on to the resolver.
        return from(snapshot, null);
    }

    public static S2CWheelieCompatibilityPayload from(WheelieCompatibilitySnapshot snapshot, ServerPlayer player) {
        // Only DECLARED_STANDARD and DECLARED_SPECIAL survive, the only statuses Entry accepts;
        // any other status would make the Entry constructor throw.
        List<Entry> contracts = snapshot.entries().stream()
            .filter(entry -> entry.getValue().status() == WheelieContractResult.Status.DECLARED_STANDARD
                || entry.getValue().status() == WheelieContractResult.Status.DECLARED_SPECIAL)
            .map(entry -> new Entry(
                entry.getKey().skillId(),
                entry.getKey().mode(),
                entry.getValue().status()
            )).toList();
        List<GenericEntry> candidates = WheelieCompatibilityResolver.genericCandidatesServer(snapshot, player).stream()
            .map(key -> new GenericEntry(key.skillId(), key.mode()))
            .toList();
        return new S2CWheelieCompatibilityPayload(contracts, candidates);
    }

    private static S2CWheelieCompatibilityPayload decode(RegistryFriendlyByteBuf buffer) {
        int count = buffer.readVarInt();
        if (count < 0 || count > MAX_ENTRIES)
            throw new IllegalArgumentException("Invalid Wheelie compatibility entry count: " + count);
        List<Entry> entries = new ArrayList<>(count);
        for (int index = 0; index < count; index++) {
            ResourceLocation skillId = buffer.readResourceLocation();
            int mode = buffer.readVarInt();
            // The status crosses the wire as one boolean, true for DECLARED_STANDARD and false for
            // DECLARED_SPECIAL, which is enough because Entry allows just those two.
            boolean standard = buffer.readBoolean();
            entries.add(new Entry(skillId, mode, standard
                ? WheelieContractResult.Status.DECLARED_STANDARD
                : WheelieContractResult.Status.DECLARED_SPECIAL));
        }
        int genericCount = buffer.readVarInt();
        // The generic count may only fill what the contracts left, e.g. after 99,990 contracts at
        // most 10 generic entries are accepted, so the constructor's combined check cannot fail
        // here.
        if (genericCount < 0 || genericCount > MAX_ENTRIES - count)
            throw new IllegalArgumentException("Invalid Wheelie generic entry count: " + genericCount);
        List<GenericEntry> genericCandidates = new ArrayList<>(genericCount);
        for (int index = 0; index < genericCount; index++) {
            genericCandidates.add(new GenericEntry(buffer.readResourceLocation(), buffer.readVarInt()));
        }
        return new S2CWheelieCompatibilityPayload(entries, genericCandidates);
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        // The layout must match decode exactly: contract count, then id, mode and standard flag
        // per contract, then generic count, then id and mode per candidate.
        buffer.writeVarInt(entries.size());
        for (Entry entry : entries) {
            buffer.writeResourceLocation(entry.skillId());
            buffer.writeVarInt(entry.mode());
            buffer.writeBoolean(entry.status() == WheelieContractResult.Status.DECLARED_STANDARD);
        }
        buffer.writeVarInt(genericCandidates.size());
        for (GenericEntry entry : genericCandidates) {
            buffer.writeResourceLocation(entry.skillId());
            buffer.writeVarInt(entry.mode());
        }
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * One synced contract; a negative mode or any status other than the two declared values
     * throws, so the boolean encoding always round-trips.
     */
    public record Entry(ResourceLocation skillId, int mode, WheelieContractResult.Status status) {
        public Entry {
            if (mode < 0 || (status != WheelieContractResult.Status.DECLARED_STANDARD
                && status != WheelieContractResult.Status.DECLARED_SPECIAL)) {
                throw new IllegalArgumentException("Invalid synced Wheelie compatibility entry");
            }
        }
    }

    /**
     * One generic candidate key; negative modes are rejected.
     */
    public record GenericEntry(ResourceLocation skillId, int mode) {
        public GenericEntry {
            if (mode < 0) {
                throw new IllegalArgumentException("Invalid generic Wheelie mode");
            }
        }
    }
}
