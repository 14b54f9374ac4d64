package app.core;

/**
 * The download state a shelf cover shows: the status of the download manager and the fraction
 * done.
 */
public class DownloadProgress {
    public int downloadId;
    public int status;
    public float progress;

    public DownloadProgress(int downloadId) {
        this.downloadId = downloadId;
    }
}
