// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.minecraft.network.codec;

/** Writes a value to a buffer, shaped as an instance method of the value: {@code value.write(buffer)}. */
@FunctionalInterface
public interface StreamMemberEncoder<B, V> {
    void encode(V value, B buffer);
}
