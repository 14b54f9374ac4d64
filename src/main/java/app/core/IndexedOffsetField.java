/*
 * Reads one 4-byte section-header word into info, using the header's byte order.
 */
package app.core;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class IndexedOffsetField extends Elf.SectionHeader {

    public IndexedOffsetField(final ElfParser fileChannel, final Elf.Header header, final int index) throws IOException {
        final ByteBuffer buf=ByteBuffer.allocate(4);
        buf.order(header.bigEndian?ByteOrder.BIG_ENDIAN:ByteOrder.LITTLE_ENDIAN);
        // Reads at shoff + index * shentsize + 28; for example, shoff 64, shentsize 40 and index 2
        // read at 172.
        info=fileChannel.readWord(buf,header.shoff+index* header.shentsize+28L);
    }
}
