package app.core;

public class ChapterListLoader {
}
