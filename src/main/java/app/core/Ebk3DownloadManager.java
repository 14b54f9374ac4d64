package app.core;

public class Ebk3DownloadManager {
}
