package app.core;

import com.torbedor.iReader.cartoon.CartoonPaintHead;
import java.util.List;

/**
 * The pages a comic reader view shows, in reading order, optionally framed by a book-head and a
 * book-end item. Pages are found by chapter ("paint") id and page id.
 */
public interface CartoonAdapterData {
    /** The list itself, so a reader view that takes over can keep the same pages. */
    List<CartoonPaintHead.CartoonPage> getData();

    int getSize();

    CartoonPaintHead.CartoonPage get(int position);

    /** Position of the page, or -1. */
    int findPageIndex(int paintId, int pageId);

    /** Like findPageIndex, but 0 when the page is not loaded. */
    int getPosition(int paintId, int pageId);

    int getFirstChapterId();

    int getLastChapterId();

    void addPagesBefore(List<CartoonPaintHead.CartoonPage> pages);

    void addPagesAfter(List<CartoonPaintHead.CartoonPage> pages);

    void addBookHead();

    void addBookEnd();

    void clear();

    /** findPageIndex over a page list; head and end items (no chapter) never match. */
    static int indexOf(List<CartoonPaintHead.CartoonPage> pages, int paintId, int pageId) {
        for (int i = 0; i < pages.size(); i++) {
            CartoonPaintHead.CartoonPage page = pages.get(i);
            if (page != null && page.paintHead != null && page.paintHead.mChapID == paintId && page.pageId == pageId) {
                return i;
            }
        }
        return -1;
    }

    /** Chapter id of the first (or last) real page, or -1 when there is none. */
    static int chapterAt(List<CartoonPaintHead.CartoonPage> pages, boolean first) {
        for (int i = 0; i < pages.size(); i++) {
            CartoonPaintHead.CartoonPage page = pages.get(first ? i : pages.size() - 1 - i);
            if (page != null && page.paintHead != null) {
                return page.paintHead.mChapID;
            }
        }
        return -1;
    }

    /** The item that stands for the start or the end of the book: a page of no chapter. */
    static CartoonPaintHead.CartoonPage marker(int pageId) {
        CartoonPaintHead.CartoonPage page = new CartoonPaintHead.CartoonPage();
        page.pageId = pageId;
        return page;
    }
}
