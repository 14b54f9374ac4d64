package app.core;

public class ChapterRightChecker {
}
