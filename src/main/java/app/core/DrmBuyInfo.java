package app.core;

/** The chapter whose DRM license must be bought before it can be played. */
public class DrmBuyInfo {
    public final int bookId;
    public final int chapterId;

    public DrmBuyInfo(int bookId, int chapterId) {
        this.bookId = bookId;
        this.chapterId = chapterId;
    }
}
