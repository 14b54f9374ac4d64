package download;

/** What a DownloadTask fetches and how far it got. */
public class DownloadInfo {

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_WAITING = 3;
    public static final int STATUS_ERROR = 4;
    public static final int STATUS_FINISHED = 5;

    public String downloadUrl;
    public String filePath;
    public volatile int status = STATUS_IDLE;
    public volatile long downloadSize;
    public volatile long totalSize;

    public DownloadInfo(String downloadUrl, String filePath) {
        this.downloadUrl = downloadUrl;
        this.filePath = filePath;
    }

    public String getTmpPath() {
        return filePath + ".tmp";
    }

    /** Forgets the progress so the next start downloads from the beginning. */
    public void reset() {
        downloadSize = 0;
        totalSize = 0;
        status = STATUS_IDLE;
        new java.io.File(getTmpPath()).delete();
    }

    public float getProgress() {
        return totalSize <= 0 ? 0f : (float) downloadSize / totalSize;
    }
}
