package app.core;

public class NotebookDownloadManager {
}
