package app.core;

public class ChapterManager {
}
