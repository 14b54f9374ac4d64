package app.core;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/** Reads fixed-size fields of an ELF file at given offsets. */
public class ElfParser {

    private final FileChannel channel;

    public ElfParser(File file) throws IOException {
        channel = new FileInputStream(file).getChannel();
    }

    protected void read(ByteBuffer buffer, long offset, int length) throws IOException {
        buffer.position(0);
        buffer.limit(length);
        while (buffer.remaining() > 0) {
            int n = channel.read(buffer, offset + buffer.position());
            if (n < 0) {
                throw new EOFException();
            }
        }
        buffer.position(0);
    }

    /** An unsigned 4-byte value, in the buffer's byte order. */
    public long readWord(ByteBuffer buffer, long offset) throws IOException {
        read(buffer, offset, 4);
        return buffer.getInt() & 0xFFFFFFFFL;
    }

    public long readLong(ByteBuffer buffer, long offset) throws IOException {
        read(buffer, offset, 8);
        return buffer.getLong();
    }

    public void close() throws IOException {
        channel.close();
    }
}
