/*
 * Reads fixed-width integers from byte arrays in either byte order and trims a slash-separated
 * path to its parent. Each byte is masked with 0xFF so a negative byte contributes its 8 bits and
 * not sign-extended ones. The fixed readers do no bounds checks; only decode guards offset and
 * size against a length.
 */
package app.core;

public final class ByteUtil
{
    public static final String parentPath(String path)
    {
        String str = "";
        int index;
        if (path != null)
        {
            // Keeps everything before the last '/': "a/b/c" gives "a/b" and "/x" gives "". A path
            // with no '/', or a null path, gives "".
            index = path.lastIndexOf('/');
            if (-1 != index)
                str = path.substring(0, index);
        } else
        {
            return str;
        }
        return str;
    }

    public static int readShortBE(byte[] bytes, int offset)
    {
        // Shift binds tighter than &, so each byte is shifted first and then masked. Example:
        // {0x12, 0x34} gives 0x1234.
        return 0xFF00 & bytes[offset] << 8
                | 0xFF & bytes[(offset + 1)];
    }

    public static int readShortLE(byte[] bytes, int offset)
    {
        return 0xFF00 & bytes[(offset + 1)] << 8
                | 0xFF & bytes[offset];
    }

    public static int readIntLE(byte[] bytes, int offset)
    {
        return 0xFF000000 & bytes[(offset + 3)] << 24
                | 0xFF0000 & bytes[(offset + 2)] << 16
                | 0xFF00 & bytes[(offset + 1)] << 8
                | 0xFF & bytes[offset];
    }

    public static int readIntBE(byte[] bytes, int offset)
    {
        return 0xFF000000 & bytes[offset] << 24
                | 0xFF0000 & bytes[(offset + 1)] << 16
                | 0xFF00 & bytes[(offset + 2)] << 8
                | 0xFF & bytes[(offset + 3)];
    }

    public static long readLongLE(byte[] bytes, int offset)
    {
        // The 0xFFL mask makes each byte a long before shifting, so shifts of 32 and more keep
        // their bits instead of wrapping as an int shift distance would.
        return (0xFFL & bytes[(offset + 7)]) << 56
                | (0xFFL & bytes[(offset + 6)]) << 48
                | (0xFFL & bytes[(offset + 5)]) << 40
                | (0xFFL & bytes[(offset + 4)]) << 32
                | (0xFFL & bytes[(offset + 3)]) << 24
                | (0xFFL & bytes[(offset + 2)]) << 16
                | (0xFFL & bytes[(offset + 1)]) << 8
                | 0xFF & bytes[offset];
    }

    public static long readLongBE(byte[] bytes, int offset)
    {
        return (0xFFL & bytes[offset]) << 56
                | (0xFFL & bytes[(offset + 1)]) << 48
                | (0xFFL & bytes[(offset + 2)]) << 40
                | (0xFFL & bytes[(offset + 3)]) << 32
                | (0xFFL & bytes[(offset + 4)]) << 24
                | (0xFFL & bytes[(offset + 5)]) << 16
                | (0xFFL & bytes[(offset + 6)]) << 8
                | 0xFF & bytes[(offset + 7)];
    }


    /** A little-endian value of size bytes (1 to 4) at offset. */
    public static int readInt(byte[] bytes, int offset, int size)
    {
        int value = 0;
        for (int i = size - 1; i >= 0; i--) {
            // Walks from the highest byte down, shifting the partial value left each step.
            // Example: {0x34, 0x12} with size 2 gives 0x12, then 0x1234. With size 4 and a top
            // byte of 0x80 or more the result is negative.
            value = value << 8 | 0xFF & bytes[offset + i];
        }
        return value;
    }

    public static int readShort(byte[] bytes, int offset, int size)
    {
        // Reads at most two bytes, little-endian, whatever size is passed.
        return readInt(bytes, offset, Math.min(size, 2));
    }

    /** The value of size bytes at offset, or 0 when they lie past length. */
    public static int decode(byte[] bytes, int length, int offset, int size)
    {
        // The length argument lets callers cap reads below the array size. A real value of 0 and
        // an out-of-range read both return 0, so callers cannot tell them apart.
        if (bytes == null || offset < 0 || offset + size > Math.min(length, bytes.length)) {
            return 0;
        }
        return readInt(bytes, offset, size);
    }
}
