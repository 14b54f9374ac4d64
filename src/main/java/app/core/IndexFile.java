package app.core;

/** An index file: its header (byte order, where the record table is) and its records. */
public class IndexFile {

    public static class Header {
        public boolean bigEndian;
        public long tableOffset;
        public int entrySize;
        public int entryCount;
    }

    public static class Record {
        public long type;
        public long offset;
        public long address;
        public long size;
    }
}
