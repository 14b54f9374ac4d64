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
}
