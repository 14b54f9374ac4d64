package app.core;

/**
 * Fee state of the chapters of the book being read.
 */
public class ChapterFeeHelper {

    /** The cached chapter orders are dropped, so the next fee check asks afresh. */
    public void refreshState() {
        BookBrowserPresenter.orderCache.clear();
    }
}
