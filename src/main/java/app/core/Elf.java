package app.core;

/** The parts of an ELF file that are read: its header and its section headers. */
public class Elf {

    public static class Header {
        public boolean bigEndian;
        /** Offset of the section header table. */
        public long shoff;
        /** Size of one section header. */
        public int shentsize;
        public int shnum;
    }

    public static class SectionHeader {
        public long info;
    }
}
