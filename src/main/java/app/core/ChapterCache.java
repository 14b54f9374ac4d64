package app.core;

public class ChapterCache {
}
