package app.core;

/**
 * The ads of the reading page in the ad supported free mode: told of each chapter change, it
 * decides whether the page must be laid out again for an ad.
 */
public class AdController {
    private String mBookId;
    private int mChapterIndex = -1;

    /**
     * A new chapter is shown: when an ad is to be shown there, the page is laid out again
     * (refreshLayout) and the reader's state updated (refreshState).
     */
    public void onChapterChange(String bookId, boolean bookLoaded, int chapterIndex, boolean tokenExpired,
                                boolean needAdShow, Runnable refreshLayout, Runnable refreshState) {
        boolean changed = chapterIndex != mChapterIndex || bookId == null || !bookId.equals(mBookId);
        mBookId = bookId;
        mChapterIndex = chapterIndex;
        if (!changed || !bookLoaded || tokenExpired || !needAdShow) {
            return;
        }
        if (refreshLayout != null) {
            refreshLayout.run();
        }
        if (refreshState != null) {
            refreshState.run();
        }
    }
}
