/*
 * Reads one index table entry into the inherited Record fields. The entry at position
 * curtDirIndexOffset starts at tableOffset plus position times entrySize (for example 64 + 3 × 48
 * = 208), and its fields are read in the header's byte order.
 */
package app.core;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

// 按表头描述的偏移和条目大小读取一条记录
public class IndexRecord extends IndexFile.Record {
    public IndexRecord(final IndexFileReader wsiInputStream, final IndexFile.Header kdfIndex, final long curtDirIndexOffset) throws IOException {
        final ByteBuffer bb8 = ByteBuffer.allocate(8);
        bb8.order(kdfIndex.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        long offset = kdfIndex.tableOffset + curtDirIndexOffset * kdfIndex.entrySize;

        type = wsiInputStream.readWord(bb8, offset);
        this.offset = wsiInputStream.readLong(bb8, offset + 8);
        address = wsiInputStream.readLong(bb8, offset + 16);
        size = wsiInputStream.readLong(bb8, offset + 40);
    }
}
