package downloader;

public class DownloadTaskRecord {
}
