package app.core;

/** Progress of a chapter-pack download. */
public interface Ebk3DownloadProgressListener {
    void onEventProgress(EbkDownloadProgress progress, boolean finish);
}
