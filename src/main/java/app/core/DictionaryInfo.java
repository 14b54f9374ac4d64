package app.core;

/**
 * A dictionary kept as files in a directory: a header, the words with their offsets, and the
 * content read by index, with an optional extra part (words, offsets, index, content, entries).
 */
public abstract class DictionaryInfo implements Runnable {

    public static final String HEADER = "header";
    public static final String WORDS = "words";
    public static final String OFFSETS = "offsets";
    public static final String INDEX = "index";
    public static final String CONTENT = "content";
    public static final String ENTRIES = "entries";
    public static final String EXTRA = "extra_";

    private final String directory;
    private int header;
    private boolean initialized;
    private boolean loaded;
    private boolean hasExtra;

    public String[] words;
    public int[] offsets;
    public String[] extraWords;
    public int[] extraOffsets;
    public Integer[] indexes;
    public char[] content;
    public String[] entries;

    protected DictionaryInfo(String directory) {
        this.directory = directory;
    }

    public String getDirectory() {
        return directory;
    }

    public String getHeaderPath() {
        return directory + HEADER;
    }

    public String getWordsPath() {
        return directory + WORDS;
    }

    public String getOffsetsPath() {
        return directory + OFFSETS;
    }

    public String getIndexPath() {
        return directory + INDEX;
    }

    public String getContentPath() {
        return directory + CONTENT;
    }

    public String getEntriesPath() {
        return directory + ENTRIES;
    }

    public String getExtraWordsPath() {
        return directory + EXTRA + WORDS;
    }

    public String getExtraOffsetsPath() {
        return directory + EXTRA + OFFSETS;
    }

    public String getExtraIndexPath() {
        return directory + EXTRA + INDEX;
    }

    public String getExtraContentPath() {
        return directory + EXTRA + CONTENT;
    }

    public String getExtraEntriesPath() {
        return directory + EXTRA + ENTRIES;
    }

    public int getHeader() {
        return header;
    }

    protected void setHeader(int header) {
        this.header = header;
    }

    public boolean isInitialized() {
        return initialized;
    }

    protected void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isLoaded() {
        return loaded;
    }

    protected void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean hasExtra() {
        return hasExtra;
    }

    protected void setHasExtra(boolean hasExtra) {
        this.hasExtra = hasExtra;
    }

    /** Loads the content of part i; a negative result is a failure. */
    public abstract int loadData(int i);

    public abstract int loadExtraData(int i);
}
