package app.core;

/** Reading time of one book on one day, as uploaded with the user's behaviour data. */
public class ReadTimeRecord {
    public String bookId;
    public String format;
    public long time;
    public String resType;
}
