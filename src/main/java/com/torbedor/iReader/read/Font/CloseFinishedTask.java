package com.torbedor.iReader.read.Font;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;

/**
 * Reads the family name of a TrueType/OpenType font file from its "name" table, as the font
 * manager indexes fonts by it.
 */
public class CloseFinishedTask {
    static final int NAME_FAMILY = 1;

    /** The family name of the font at path, or null when the file is no readable font. */
    public String getFontName(String path) {
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(path, "r");
            file.seek(4);
            int numTables = file.readUnsignedShort();
            file.seek(12);
            long nameOffset = -1;
            for (int i = 0; i < numTables; i++) {
                byte[] tag = new byte[4];
                file.readFully(tag);
                file.readInt();
                long offset = file.readInt() & 0xffffffffL;
                file.readInt();
                if ("name".equals(new String(tag, Charset.forName("US-ASCII")))) {
                    nameOffset = offset;
                    break;
                }
            }
            if (nameOffset < 0) {
                return null;
            }
            file.seek(nameOffset);
            file.readUnsignedShort();
            int count = file.readUnsignedShort();
            int stringOffset = file.readUnsignedShort();
            String fallback = null;
            for (int i = 0; i < count; i++) {
                int platformId = file.readUnsignedShort();
                int encodingId = file.readUnsignedShort();
                file.readUnsignedShort();
                int nameId = file.readUnsignedShort();
                int length = file.readUnsignedShort();
                int offset = file.readUnsignedShort();
                if (nameId != NAME_FAMILY) {
                    continue;
                }
                long back = file.getFilePointer();
                byte[] bytes = new byte[length];
                file.seek(nameOffset + stringOffset + offset);
                file.readFully(bytes);
                file.seek(back);
                // Windows and Unicode names are UTF-16BE; Mac Roman names are single bytes.
                String name = platformId == 3 || platformId == 0
                        ? new String(bytes, Charset.forName("UTF-16BE"))
                        : new String(bytes, Charset.forName("ISO-8859-1"));
                if (platformId == 3 && encodingId == 1) {
                    return name;
                }
                if (fallback == null) {
                    fallback = name;
                }
            }
            return fallback;
        } catch (IOException e) {
            return null;
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    // nothing to release
                }
            }
        }
    }
}
