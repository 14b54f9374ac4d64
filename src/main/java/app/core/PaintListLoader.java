package app.core;

public class PaintListLoader {
    public static class ChapterConfig {
    }
}
