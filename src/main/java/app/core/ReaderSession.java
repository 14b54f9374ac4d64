package app.core;

/** The reading session a state belongs to: the book and when it was opened. */
public class ReaderSession {
    public String bookId;
    public long startTime = System.currentTimeMillis();
}
