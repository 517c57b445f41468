// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

/**
 * A packet's bytes: a growable array written at its end and read from a read index, with the
 * game's encodings (big-endian longs, 7-bit var-ints, length-prefixed UTF-8 strings).
 */
public class RegistryFriendlyByteBuf {
    /** The longest string the game reads or writes when no smaller cap is given. */
    public static final int MAX_STRING_LENGTH = 32767;

    /**
     * This is a plain byte array with no registry access, unlike the game's buffer, which wraps a
     * Netty buffer and carries the registries.
     */
    private byte[] bytes = new byte[64];
    private int writeIndex;
    private int readIndex;

    /** Bytes written but not read yet. */
    public int readableBytes() {
        return writeIndex - readIndex;
    }

    public RegistryFriendlyByteBuf writeByte(int value) {
        if (writeIndex == bytes.length) bytes = Arrays.copyOf(bytes, bytes.length * 2);
        bytes[writeIndex++] = (byte) value;
        return this;
    }

    public byte readByte() {
        if (readIndex >= writeIndex) {
            throw new IndexOutOfBoundsException("readerIndex(" + readIndex + ") + length(1) exceeds writerIndex(" + writeIndex + ")");
        }
        return bytes[readIndex++];
    }

    public RegistryFriendlyByteBuf writeBoolean(boolean value) {
        return writeByte(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public RegistryFriendlyByteBuf writeLong(long value) {
        for (int shift = 56; shift >= 0; shift -= 8) writeByte((int) (value >>> shift));
        return this;
    }

    public long readLong() {
        long value = 0;
        for (int i = 0; i < 8; i++) value = (value << 8) | (readByte() & 0xFF);
        return value;
    }

    /** Seven bits a byte, low bits first, the high bit set on every byte but the last; at most 5 bytes. */
    public RegistryFriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    public int readVarInt() {
        int value = 0;
        int size = 0;
        byte current;
        do {
            current = readByte();
            value |= (current & 0x7F) << (size++ * 7);
            if (size > 5) throw new IllegalStateException("VarInt too big");
        } while ((current & 0x80) != 0);
        return value;
    }

    public RegistryFriendlyByteBuf writeUUID(UUID id) {
        writeLong(id.getMostSignificantBits());
        return writeLong(id.getLeastSignificantBits());
    }

    public UUID readUUID() {
        return new UUID(readLong(), readLong());
    }

    /** Writes a var-int byte length and the UTF-8 bytes; throws if the string is longer than {@code maxLength} characters. */
    public RegistryFriendlyByteBuf writeUtf(String value, int maxLength) {
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        byte[] utf8 = value.getBytes(StandardCharsets.UTF_8);
        if (utf8.length > maxLength * 3) {
            throw new IllegalArgumentException("String too big (was " + utf8.length + " bytes encoded, max " + maxLength * 3 + ")");
        }
        writeVarInt(utf8.length);
        for (byte b : utf8) writeByte(b);
        return this;
    }

    /** Reads a string written by {@link #writeUtf}; throws if it is longer than {@code maxLength} characters. */
    public String readUtf(int maxLength) {
        int byteLength = readVarInt();
        // The game throws Netty's DecoderException on these checks, while this stub throws
        // IllegalStateException or IndexOutOfBoundsException.
        if (byteLength > maxLength * 3) {
            throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + byteLength + " > " + maxLength * 3 + ")");
        }
        if (byteLength < 0) {
            throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
        }
        if (byteLength > readableBytes()) {
            throw new IndexOutOfBoundsException("String of " + byteLength + " bytes but only " + readableBytes() + " readable");
        }
        String value = new String(bytes, readIndex, byteLength, StandardCharsets.UTF_8);
        readIndex += byteLength;
        if (value.length() > maxLength) {
            throw new IllegalStateException("The received string length is longer than maximum allowed (" + value.length() + " > " + maxLength + ")");
        }
        return value;
    }

    public RegistryFriendlyByteBuf writeResourceLocation(ResourceLocation id) {
        return writeUtf(id.toString(), MAX_STRING_LENGTH);
    }

    /** Reads {@code namespace:path}; throws on a malformed id. */
    public ResourceLocation readResourceLocation() {
        return ResourceLocation.parse(readUtf(MAX_STRING_LENGTH));
    }
}
