package app.core;

public class Elf {

    public static class Header {
    }

    public static class SectionHeader {
    }
}
