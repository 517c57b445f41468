// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.minecraft.network.codec;

/** Reads a value from a buffer. */
@FunctionalInterface
public interface StreamDecoder<B, V> {
    V decode(B buffer);
}
