package app.core;

public class ChapterItemAdapter {
}
