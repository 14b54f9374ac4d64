/*
 * Parses a 16-byte little-endian header from a RandomAccessFile into a version, page count, data
 * offset and data size. The magic field keeps its default value.
 */
package app.core;

import java.io.IOException;
import java.io.RandomAccessFile;

public class PmglHeader {

    public static final String MAGIC_VALUE = "PMGL";
    public static final int HEADER_BYTES = 16;
    public static final int EXTENDED_HEADER_SIZE = 20;
    public String magic = new String(MAGIC_VALUE);
    public int version = 0;
    public int pageCount = 0;
    public int dataOffset = 0;
    public int dataSize = 0;

    /**
     * Reads from the file's current position and takes four 32-bit ints at byte offsets 0, 4, 8
     * and 12. An IOException is logged and returns false.
     */
    public boolean readHeader(RandomAccessFile reader) {
        byte[] head = new byte[HEADER_BYTES];
        boolean result = true;
        try {
            reader.read(head, 0, head.length);
            this.version = ByteUtil.readIntLE(head, 0);
            pageCount = ByteUtil.readIntLE(head, 4);
            dataOffset = ByteUtil.readIntLE(head, 8);
            dataSize = ByteUtil.readIntLE(head, 12);
        } catch (IOException e) {
            Logger.getInstance().log(1, "PMGL", "read",
                    e.getLocalizedMessage());
            result = false;
        }
        return result;
    }
}
