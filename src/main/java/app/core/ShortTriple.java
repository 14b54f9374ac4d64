package app.core;

import java.io.DataInput;
import java.io.IOException;

public final class ShortTriple {
    public int first;
    public int second;
    public int third;

    /**
     * readShort sign-extends its value. The mask clears only bit 31, so negative values become
     * large positives. For example, -1 becomes 2147483647, not 65535.
     */
    public void readFrom(DataInput dataInput) throws IOException {
        this.first = dataInput.readShort() & Integer.MAX_VALUE;
        this.second = dataInput.readShort() & Integer.MAX_VALUE;
        this.third = dataInput.readShort() & Integer.MAX_VALUE;
    }
}
