package app.core;

import java.io.DataInput;
import java.io.IOException;

public final class ShortTriple {
    public int first;
    public int second;
    public int third;

    /**
     * readShort sign-extends its value. The mask keeps only the low 16 bits, so values are
     * read as unsigned. For example, -1 becomes 65535.
     */
    public void readFrom(DataInput dataInput) throws IOException {
        this.first = dataInput.readShort() & 0xFFFF;
        this.second = dataInput.readShort() & 0xFFFF;
        this.third = dataInput.readShort() & 0xFFFF;
    }
}
