package app.core;

public class ChapterPayManager {
}
