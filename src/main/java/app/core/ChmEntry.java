/*
 * Describes one directory entry decoded from a byte buffer. parseFrom reads path, section, offset
 * and length, and packs traits of the path into the flags bitmask, which the is* methods then
 * test. getDirPath and getFileName split path at its last '/'.
 */
package app.core;

import java.io.UnsupportedEncodingException;

public final class ChmEntry {
    public static final byte FLAG_ALL = 31;
    public static final byte FLAG_DATA = 16;
    public static final byte FLAG_DIR = 8;
    public static final byte FLAG_DIR_MASK = 9;
    public static final byte FLAG_FILE = 1;
    public static final byte FLAG_FILE_ALT = 1;
    public static final byte FLAG_HTML_PAGE = 32;
    public static final byte FLAG_NONE = 0;
    public static final byte FLAG_PATH = 2;
    public static final byte FLAG_SPECIAL = 4;
    public static final byte FLAG_TOC = 64;
    public byte flags;
    public int length;
    public int offset;
    public byte section;
    public String path = null;

    /**
     * Any other bit set makes this false.
     */
    public boolean isRoot() {
        return this.flags == (FLAG_DATA | FLAG_FILE);
    }

    public boolean isDirectory() {
        // FLAG_DIR_MASK is FLAG_DIR | FLAG_FILE; both bits must be set.
        return (this.flags & FLAG_DIR_MASK) == FLAG_DIR_MASK;
    }

    public boolean isTocFile() {
        return (this.flags & FLAG_TOC) == FLAG_TOC;
    }

    public boolean isHtmlPage() {
        return (this.flags & FLAG_HTML_PAGE) == FLAG_HTML_PAGE;
    }

    /**
     * Compares without regard to case. A name exactly one char longer than path loses its first
     * char, so "/a.htm" matches a path of "a.htm".
     */
    public boolean matchesName(String name) {
        String path;
        if (this.path == null || name == null) {
            return false;
        }
        if (name.length() - this.path.length() == 1) {
            path = name.substring(1);
        } else {
            path = name;
        }
        return this.path.equalsIgnoreCase(path);
    }

    public boolean isRelativePath() {
        byte f = this.flags;
        return (f & FLAG_PATH) == FLAG_PATH;
    }

    public boolean isSpecialPath() {
        byte f = this.flags;
        return (f & FLAG_SPECIAL) == FLAG_SPECIAL;
    }

    /**
     * Gives "" when path is null or has no '/'. For example, "/a/b.htm" gives "/a".
     */
    public String getDirPath() {
        String str = this.path;
        return (str == null || -1 == str.lastIndexOf(47)) ? "" : this.path.substring(0, this.path.lastIndexOf(47));
    }

    /**
     * Gives null when path is null or has no '/'. For example, "/a/b.htm" gives "b.htm".
     */
    public String getFileName() {
        String str = this.path;
        return (str == null || -1 == str.lastIndexOf(47)) ? null : this.path.substring(this.path.lastIndexOf(47) + 1);
    }

    /**
     * Reads each number as big-endian groups of 7 bits, where a set high bit means another byte
     * follows: bytes 0x81 0x05 give (1<<7)|5 = 133. The fields come in this order: path length,
     * path bytes as UTF-8, then section, offset and length. The returned index points just past
     * the last byte read.
     */
    public int parseFrom(byte[] data, int offset, String codepage) throws UnsupportedEncodingException {
        long pathLen = 0;
        do {
            pathLen = (pathLen << 7) | (data[offset] & 127);
            offset++;
        } while ((data[offset - 1] & 128) == 128);
        this.path = new String(data, offset, (int) pathLen, "utf8");
        int offset2 = offset + (int) pathLen;
        this.flags = (byte) 0;
        // A path whose last byte is '/' gets FLAG_DATA. Any other path gets FLAG_DIR, plus
        // FLAG_HTML_PAGE or FLAG_TOC when ".htm" or ".hhc" (all lower or all upper case) appears
        // anywhere in it.
        if (data[offset2 - 1] == 47) {
            this.flags = (byte) (0 | 16);
        } else {
            this.flags = (byte) (0 | 8);
            if (-1 != this.path.lastIndexOf(".htm") || -1 != this.path.lastIndexOf(".HTM")) {
                this.flags = (byte) (this.flags | FLAG_HTML_PAGE);
            } else if (-1 != this.path.lastIndexOf(".hhc") || -1 != this.path.lastIndexOf(".HHC")) {
                this.flags = (byte) (this.flags | FLAG_TOC);
            }
        }
        // A path starting with '/' adds FLAG_SPECIAL when its second char is '#' or '$', else
        // FLAG_FILE; a path not starting with '/' adds FLAG_PATH. For example, "/a/b.htm" gives
        // 8|32|1 = 41, so isDirectory and isHtmlPage are true; "/x/" gives 17, so isRoot is true.
        if (this.path.charAt(0) == '/') {
            if (this.path.length() > 1 && (this.path.charAt(1) == '#' || this.path.charAt(1) == '$')) {
                this.flags = (byte) (this.flags | 4);
            } else {
                this.flags = (byte) (this.flags | 1);
            }
        } else {
            this.flags = (byte) (this.flags | 2);
        }
        long val2 = 0;
        do {
            val2 = (val2 << 7) | (data[offset2] & Byte.MAX_VALUE);
            offset2++;
        } while ((data[offset2 - 1] & 128) == 128);
        // The narrowing casts keep only the low 8 bits for section and the low 32 bits for offset
        // and length.
        this.section = (byte) val2;
        long val3 = 0;
        do {
            val3 = (val3 << 7) | (data[offset2] & Byte.MAX_VALUE);
            offset2++;
        } while ((data[offset2 - 1] & 128) == 128);
        this.offset = (int) val3;
        long val4 = 0;
        do {
            val4 = (val4 << 7) | (data[offset2] & Byte.MAX_VALUE);
            offset2++;
        } while ((data[offset2 - 1] & 128) == 128);
        this.length = (int) val4;
        return offset2;
    }
}
