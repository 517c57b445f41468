// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.neoforged.neoforge.network.registration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Every payload type registered through a {@link PayloadRegistrar}, by id: its codec, the
 * direction it may travel and its handler. The loopback connection and the launcher read it.
 */
public final class PayloadRegistry {
    private static final Map<ResourceLocation, Registration<?>> REGISTRATIONS = new LinkedHashMap<>();

    private PayloadRegistry() {
    }

    /** One registered payload type. */
    public record Registration<T extends CustomPacketPayload>(
            CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            PacketFlow flow,
            IPayloadHandler<T> handler,
            String version) {

        /** Encodes the payload through the codec and decodes a fresh copy, as the bytes would arrive on the other side. */
        public T transmit(CustomPacketPayload payload) {
            @SuppressWarnings("unchecked")
            T typed = (T) payload;
            RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
            codec.encode(buffer, typed);
            T received = codec.decode(buffer);
            if (buffer.readableBytes() != 0) {
                throw new IllegalStateException("Payload " + type.id() + " was larger than its decoder read ("
                        + buffer.readableBytes() + " bytes left)");
            }
            return received;
        }
    }

    static synchronized void register(Registration<?> registration) {
        ResourceLocation id = registration.type().id();
        if (REGISTRATIONS.containsKey(id)) {
            throw new IllegalStateException("Payload " + id + " is already registered");
        }
        REGISTRATIONS.put(id, registration);
    }

    /** The registration of a payload id, or null. */
    public static synchronized Registration<?> get(ResourceLocation id) {
        return REGISTRATIONS.get(id);
    }

    public static synchronized List<Registration<?>> all() {
        return List.copyOf(new ArrayList<>(REGISTRATIONS.values()));
    }

    /** Forgets every registration, so a new boot can register again. */
    public static synchronized void clear() {
        REGISTRATIONS.clear();
    }
}
