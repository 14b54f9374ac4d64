package app.core;

/** Downloads of chapter packs: their progress listener. */
public class ChapPackDownload {
    /** Told how far a pack download got (finish: the last report). */
    public interface DownloadProgressListener {
        void onEventProgress(ChapterDownloadCallbacks.DownloadProgressInfo info, boolean finish);
    }
}
