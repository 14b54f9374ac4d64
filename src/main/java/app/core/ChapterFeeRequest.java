package app.core;

/**
 * Asks the server for the reading token of a chapter the engine needs (buying it when autoBuy);
 * the callback registered for the request hears the answer.
 */
public class ChapterFeeRequest implements Runnable {
    public final int bookId;
    public final int chapterIndex;
    public final boolean autoBuy;

    public ChapterFeeRequest(int bookId, int chapterIndex, boolean autoBuy) {
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
        this.autoBuy = autoBuy;
    }

    @Override
    public void run() {
        BookDownloadManager manager = BookDownloadManager.getInstance();
        manager.requestChapterToken(bookId, chapterIndex, manager.getFeeCallback(this), autoBuy);
    }
}
