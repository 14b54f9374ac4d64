package app.core;

public class ChapterAdManager {
}
