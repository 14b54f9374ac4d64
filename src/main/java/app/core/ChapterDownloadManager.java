package app.core;

public class ChapterDownloadManager {
}
