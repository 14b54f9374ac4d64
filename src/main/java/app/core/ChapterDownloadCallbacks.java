package app.core;

/** The progress of a download of chapters and its listener. */
public class ChapterDownloadCallbacks {
    /** How far it got: chapters start..end, current one, count downloaded of total. */
    public static class DownloadProgressInfo {
        public int chapIndex;
        public int start;
        public int end;
        public int current;
        public int downloaded;
        public int total;
    }

    public interface DownloadProgressListener extends ChapPackDownload.DownloadProgressListener {
    }
}
