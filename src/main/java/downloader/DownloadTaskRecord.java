package downloader;

import download.DownloadInfo;

/**
 * One queued comic chapter download: the book and chapter it belongs to and the file state.
 */
public class DownloadTaskRecord {
    public String bookId;
    public String bookName;
    public int chapterId;
    public String chapterName;
    private final DownloadInfo mDownloadInfo;

    public DownloadTaskRecord(String bookId, int chapterId, String downloadUrl, String filePath) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        mDownloadInfo = new DownloadInfo(downloadUrl, filePath);
    }

    public DownloadInfo getDownloadInfo() {
        return mDownloadInfo;
    }

    boolean matches(String bookId, int chapterId) {
        return this.chapterId == chapterId && this.bookId != null && this.bookId.equals(bookId);
    }
}
