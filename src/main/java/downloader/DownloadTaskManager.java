package downloader;

public class DownloadTaskManager {
}
