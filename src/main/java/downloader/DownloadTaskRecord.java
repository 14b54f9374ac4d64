package downloader;

public class DownloadTaskRecord {
    private Object mDownloadInfo;
    public Object bookId;
    public Object bookName;
    public int chapterId;
    public Object chapterName;

    public Object getDownloadInfo() {
        return mDownloadInfo;
    }
}
