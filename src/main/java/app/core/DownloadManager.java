package app.core;

public class DownloadManager {
}
