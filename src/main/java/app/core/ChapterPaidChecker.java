package app.core;

public class ChapterPaidChecker {
}
