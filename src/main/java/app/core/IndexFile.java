package app.core;

public class IndexFile {

    public static class Header {
    }

    public static class Record {
    }
}
