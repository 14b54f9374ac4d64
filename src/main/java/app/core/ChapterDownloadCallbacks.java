package app.core;

public class ChapterDownloadCallbacks {
}
