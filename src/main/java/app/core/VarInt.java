package app.core;

import java.nio.ByteBuffer;

/** Variable-length integers: 7 bits a byte, low bits first, the high bit set on all but the last. */
public class VarInt {

    public static long read(ByteBuffer buffer) {
        long value = 0;
        int shift = 0;
        while (shift < 64) {
            byte b = buffer.get();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
            shift += 7;
        }
        throw new IllegalArgumentException("varint too long");
    }

    public static void write(ByteBuffer buffer, long value) {
        while ((value & ~0x7FL) != 0) {
            buffer.put((byte) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        buffer.put((byte) value);
    }
}
