package app.core;

/** Where a FileCollector looks for books. */
public class CollectorType {
    public static final int SD_FILE = 1;
}
