package app.core;

/** When and from where the book being opened was asked for, to measure the time to open. */
public class OpenBookTrace {
    public static long startTime;
    public static String source;
}
