/*
 * Reads the fixed header at the start of a font table directory from a DataInput: six big-endian
 * 16-bit fields in order, version first. Any version other than 1.0 throws FontException with
 * major in the high 16 bits and minor in the low ones, so major 2 and minor 0 give 0x20000.
 */
package app.core;

import com.torbedor.iReader.read.Font.FontException;

import java.io.DataInput;
import java.io.IOException;

public final class FontHeader {
    public int majorVersion;
    public int minorVersion;
    public int tableCount;
    public int searchRange;
    public int entrySelector;
    public int rangeShift;

    public void read(DataInput input) throws IOException, FontException {
        this.majorVersion = 0x7FFFFFFF & input.readShort();
        this.minorVersion = 0x7FFFFFFF & input.readShort();
        if (this.majorVersion != 0x00001 || this.minorVersion != 0x0000) {
            throw new FontException(FontException.ERR_VERSION_NOT_SUPPORT,
                    majorVersion << 16 | minorVersion);
        }
        this.tableCount = 0x7FFFFFFF & input.readShort();
        this.searchRange = 0x7FFFFFFF & input.readShort();
        this.entrySelector = 0x7FFFFFFF & input.readShort();
        this.rangeShift = 0x7FFFFFFF & input.readShort();
    }
}
