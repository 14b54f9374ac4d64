package app.core;

public class ChapterPrefetchConfig {
}
