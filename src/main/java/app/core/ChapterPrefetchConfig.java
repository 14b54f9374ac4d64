package app.core;

/** How many chapters around the one read are fetched ahead: back, forward, and at most. */
public class ChapterPrefetchConfig {
    public static int backCount = 2;
    public static int forwardCount = 2;
    public static int maxCount = 10;
}
