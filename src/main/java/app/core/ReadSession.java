package app.core;

/** The reading session; it ends when the reader is left. */
public class ReadSession {
    private static volatile boolean sEnded;

    public static void end() {
        sEnded = true;
    }
}
