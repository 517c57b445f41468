// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.minecraft.network.codec;

/** Writes values of {@code V} to and reads them from buffers of {@code B}. */
public interface StreamCodec<B, V> extends StreamDecoder<B, V> {
    void encode(B buffer, V value);

    /** A codec from a value's own write method and a static read. */
    static <B, V> StreamCodec<B, V> ofMember(StreamMemberEncoder<B, V> encoder, StreamDecoder<B, V> decoder) {
        return new StreamCodec<>() {
            @Override
            public V decode(B buffer) {
                return decoder.decode(buffer);
            }

            @Override
            public void encode(B buffer, V value) {
                encoder.encode(value, buffer);
            }
        };
    }
}
