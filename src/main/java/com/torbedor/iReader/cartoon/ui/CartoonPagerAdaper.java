/*
 * Feeds a ViewPager with CartoonPageView pages built from a list of PageItem. resetItems brackets
 * that list with a head placeholder (index Integer.MIN_VALUE) and a tail placeholder (index
 * Integer.MAX_VALUE). Pages added later go inside the placeholders, and the chapter lookups step
 * over them. instantiateItem binds a view taken from a stack that destroyItem fills, and
 * setPrimaryItem keeps only the page in front active. A second, separate list of
 * CartoonPaintHead.CartoonPage, with its own head and end markers, answers the getData, get and
 * add calls; clear empties it and also resets the pager list.
 */
package com.torbedor.iReader.cartoon.ui;
import app.core.CartoonAdapterData;
import com.torbedor.iReader.cartoon.CartoonPaintHead;
import app.core.CartoonBook;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.cartoon.CartoonFileUtil;
import com.torbedor.iReader.cartoon.CartoonPages.PageItem;
import com.torbedor.iReader.cartoon.PageStatsReporter;
import com.torbedor.iReader.cartoon.view.CartoonPageView;
import com.torbedor.iReader.cartoon.view.CartoonPageView.PageCallback;
import com.torbedor.iReader.cartoon.view.ZoomImageView;
import com.torbedor.iReader.read.Config.ConfigMgr;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;

public class CartoonPagerAdaper extends PagerAdapter implements PageDataSource {
    /**
     * Sentinel items reused by every reset; the list methods tell them apart from real pages by
     * these extreme index values.
     */
    private PageItem headPlaceholder;
    private PageItem tailPlaceholder;
    private PageCallback pageListener;
    private Context context;
    private List<PageItem> items;
    private Observable observer;

    private CartoonPageView currentPage;
    private PageStatsReporter reporter;

    /**
     * destroyItem pushes and instantiateItem polls at the head of this list, so the view destroyed
     * last is reused first. Reused views keep the listener and observer they got when first built.
     */
    private LinkedList<View> recycledViews = new LinkedList<>();

    public CartoonPagerAdaper(Context context, PageStatsReporter reporter, PageCallback pageListener) {
        this.context = context;
        this.pageListener = pageListener;
        this.reporter = reporter;
        items = new ArrayList<>();
        headPlaceholder = new PageItem(null);
        headPlaceholder.index = Integer.MIN_VALUE;
        tailPlaceholder = new PageItem(null);
        tailPlaceholder.index = Integer.MAX_VALUE;
    }

    @Override
    public void appendItems(List<PageItem> newPages) {
        // Nothing happens on an empty list, so resetItems or setItems must have run first. With a
        // tail placeholder last, pages go just before it: [head, p1, tail] plus [p2] gives [head,
        // p1, p2, tail].
        if (newPages != null && items != null && items.size() > 0) {
            if (items.get(items.size() - 1).index == Integer.MAX_VALUE) {
                items.addAll(items.size() - 1, newPages);
            } else {
                items.addAll(newPages);
            }
        }
    }

    public void bindItemToPage(PageItem item, CartoonPageView page) {
        if (item == null || page == null) return;
        ((ZoomImageView) page.getImageView()).setImage(item.getImage());
        // The danmu flag is read from the reading config on each bind, so a changed setting
        // applies to the next page bound.
        item.setDanmuEnabled(ConfigMgr.getInstance().getReadConfig().isCartoonDanmuOpened());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View v = (View) object;
        // The size check skips the item when the list has shrunk below this position. The view is
        // then released, detached and pushed for reuse.
        if (getCount() > position && items.get(position) != null) items.get(position).suspend();
        if (v instanceof CartoonPageView) ((CartoonPageView) v).release();
        container.removeView(v);
        recycledViews.push(v);
    }

    @Override
    public int findItemPosition(int chapterIndex, int pageNumber) {
        if (items != null && items.size() > 0) {
            int size = items.size();
            // Returns the first position whose item index equals pageNumber and whose page number
            // equals chapterIndex, or -1. An item with a null page never matches.
            for (int i = 0; i < size; i++) {
                PageItem item = items.get(i);
                if (item.index == pageNumber && item.page != null && item.page.number == chapterIndex) return i;
            }
        }
        return -1;
    }

    public void setReporter(PageStatsReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public PageItem getItem(int pos) {
        int size = getItemCount();
        // Out-of-range positions, including every position on a null list, give null instead of
        // throwing.
        return pos >= 0 && pos < size ? items.get(pos) : null;
    }

    @Override
    public void resetItems() {
        // Leaves exactly [head, tail], the state in which appendItems and prependItems insert
        // between the placeholders.
        if (items == null) items = new ArrayList<>();
        items.clear();
        items.add(headPlaceholder);
        items.add(tailPlaceholder);
    }

    @Override
    public void prependItems(List<PageItem> newItems) {
        if (newItems != null && items != null && items.size() > 0) {
            // Mirror of appendItems: [head, tail] plus [p1, p2] gives [head, p1, p2, tail].
            // Without a head placeholder the pages go at position 0.
            if (items.get(0).index == Integer.MIN_VALUE) {
                items.addAll(1, newItems);
            } else {
                items.addAll(0, newItems);
            }
        }
    }

    public void setObserver(Observable observer) {
        this.observer = observer;
    }

    public boolean isTailView(int pos, Object object) {
        if (object == null) return false;
        // The object is cast straight to CartoonPageView, the type instantiateItem returns, and
        // its tag names the item it was last bound to.
        CartoonPageView page = (CartoonPageView) object;
        PageItem it = (PageItem) page.getTag(R.id.cartoon_item);
        // When that item passes CartoonFileUtil.isValid, the view is rebound to the item now at
        // pos, but only for positions before the last; with 5 items that is pos 0 to 3. The result
        // comes from the tag read before the rebind, so it says whether the view held the tail
        // placeholder.
        if (CartoonFileUtil.isValid(it)) {
            int size = getCount() - 1;
            if (pos >= 0 && pos < size) {
                PageItem item = items.get(pos);
                if (item != null && item.page != null) {
                    page.bindItem(item, false);
                    page.setTag(R.id.cartoon_item, item);
                    reporter.reportPage(item, 11);
                }
            }
            return it != null && it.index == Integer.MAX_VALUE;
        }
        return false;
    }

    public int getPositionFor(int pageNumber, Object obj) {
        // Gives POSITION_UNCHANGED for any index inside the list and POSITION_NONE otherwise; the
        // object argument is not read.
        return pageNumber >= 0 && pageNumber < getCount() ? POSITION_UNCHANGED : POSITION_NONE;
    }

    @Override
    public void removeHead() {
        // Removes only a head placeholder, so a call on a list that has none leaves the real pages
        // untouched.
        if (items != null && items.size() > 0 && items.get(0).index == Integer.MIN_VALUE) {
            items.remove(0);
        }
    }

    @Override
    public void removeTail() {
        if (items != null && items.size() > 0 && items.get(items.size() - 1).index == Integer.MAX_VALUE) {
            items.remove(items.size() - 1);
        }
    }

    @Override
    public void setItems(List<PageItem> items) {
        // Keeps the caller's list itself, so later changes to it show here. A null argument is
        // ignored and the old list stays.
        if (items != null) this.items = items;
    }

    @Override
    public void clearItems() {
        // Leaves the list without placeholders. After that, appendItems and prependItems do
        // nothing until resetItems runs.
        if (items != null && items.size() > 0) {
            items.clear();
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getFirstChapterIndex() {
        if (items != null && items.size() > 0) {
            PageItem item = items.get(0);
            // Steps over a head placeholder. On [head, tail] the next item is the tail
            // placeholder, so -1 comes back.
            if (item.index == Integer.MIN_VALUE && items.size() > 1) {
                item = items.get(1);
            }
            if (item.index != Integer.MIN_VALUE && item.index != Integer.MAX_VALUE && item.page != null) {
                return item.page.number;
            }
        }
        return -1;
    }

    @Override
    public int getLastChapterIndex() {
        if (items != null && items.size() > 0) {
            PageItem item = items.get(items.size() - 1);
            // Mirror of getFirstChapterIndex, stepping back over a tail placeholder.
            if (item.index == Integer.MAX_VALUE && items.size() > 1) {
                item = items.get(items.size() - 2);
            }
            if (item.index != Integer.MIN_VALUE && item.index != Integer.MAX_VALUE && item.page != null) {
                return item.page.number;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public List<PageItem> getItems() {
        return items;
    }

    public CartoonPageView getCurrentPage() {
        return currentPage;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // poll gives null when no view is waiting. Only a newly built view gets the page listener
        // and the observer registration.
        CartoonPageView v = (CartoonPageView) recycledViews.poll();
        if (v == null) {
            v = new CartoonPageView(context);
            v.setPageListener(pageListener);
            if (observer != null) observer.addObserver(v);
        }
        PageItem item = items.get(position);
        // The tag records the bound item, which isTailView reads later.
        v.setTag(R.id.cartoon_item, item);
        if (item.index == Integer.MIN_VALUE) {
            // Placeholder pages show the chapter just outside the loaded range. A first chapter of
            // 4 gives 3, and with no real page (-1) the head gets -2.
            v.setPageIndex(getFirstChapterIndex() - 1);
            container.addView(v);
        } else if (item.index == Integer.MAX_VALUE) {
            v.setPageIndex(getLastChapterIndex() + 1);
            container.addView(v);
        } else {
            // bindItem resets the view to its loading state before bindItemToPage hands it the
            // item's image. Each real page starts inactive until setPrimaryItem picks it.
            v.bindItem(item, false);
            container.addView(v);
            reporter.reportPage(item, 11);
            v.setActive(false);
            bindItemToPage(item, v);
        }
        return v;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Any object that is not a CartoonPageView counts as no page, which still deactivates the
        // previous one.
        CartoonPageView page = object instanceof CartoonPageView ? (CartoonPageView) object : null;
        // The pager calls this repeatedly for the same page; returning early keeps its active
        // state from being toggled.
        if (page == currentPage) return;
        // Activation is toggled only while the container is shown, and currentPage is updated
        // only then, so it always names the page that was last activated.
        if (!container.isShown()) return;
        if (currentPage != null && container.isShown()) {
            currentPage.setActive(false);
        }
        if (page != null && container.isShown()) {
            page.setActive(true);
        }
        currentPage = page;
    }


    /*
     * The pages of the reader as CartoonAdapterData: the paged mode keeps them beside its pager
     * items, so a switch of reading mode can hand them over.
     */
    private static final int BOOK_HEAD = -1;
    /**
     * These are the pageId values of the marker pages. addPagesBefore and addPagesAfter also
     * require a null paintHead before treating an entry as a marker.
     */
    private static final int BOOK_END = -2;
    private CartoonBook mCartoonReader;
    private CartoonPageView.PageEventListener mPageEventListener;
    private List<CartoonPaintHead.CartoonPage> mPages = new ArrayList<>();

    public CartoonPagerAdaper(Context context, CartoonBook reader, CartoonPageView.PageEventListener pageListener) {
        // Chains with a fresh reporter and a null PageCallback, so views built by this adapter get
        // no page listener.
        this(context, new PageStatsReporter(), null);
        mCartoonReader = reader;
        mPageEventListener = pageListener;
    }

    public void setCartoonReader(CartoonBook reader) {
        mCartoonReader = reader;
    }

    public void setLoadingAnimObservable(ActivityCartoon.ObservableNotifier observable) {
        setObserver(observable);
    }

    public CartoonPageView getCurrentPageView() {
        return currentPage;
    }

    public void setData(List<CartoonPaintHead.CartoonPage> data) {
        // A null argument becomes an empty list, so getSize and get never meet a null. Otherwise
        // the given list itself is kept.
        mPages = data == null ? new ArrayList<CartoonPaintHead.CartoonPage>() : data;
    }

    @Override
    public List<CartoonPaintHead.CartoonPage> getData() {
        return mPages;
    }

    @Override
    public int getSize() {
        return mPages.size();
    }

    @Override
    public CartoonPaintHead.CartoonPage get(int position) {
        return position >= 0 && position < mPages.size() ? mPages.get(position) : null;
    }

    @Override
    public int findPageIndex(int paintId, int pageId) {
        return CartoonAdapterData.indexOf(mPages, paintId, pageId);
    }

    @Override
    public int getPosition(int paintId, int pageId) {
        // A negative result from findPageIndex becomes 0, so an unknown page maps to the first
        // position.
        return Math.max(0, findPageIndex(paintId, pageId));
    }

    @Override
    public int getFirstChapterId() {
        return CartoonAdapterData.chapterAt(mPages, true);
    }

    @Override
    public int getLastChapterId() {
        return CartoonAdapterData.chapterAt(mPages, false);
    }

    @Override
    public void addPagesBefore(List<CartoonPaintHead.CartoonPage> pages) {
        // Inserts after a head marker when one is first, else at the front: [HEAD, a] plus [x]
        // gives [HEAD, x, a].
        int at = !mPages.isEmpty() && mPages.get(0).paintHead == null && mPages.get(0).pageId == BOOK_HEAD ? 1 : 0;
        mPages.addAll(at, pages);
    }

    @Override
    public void addPagesAfter(List<CartoonPaintHead.CartoonPage> pages) {
        int last = mPages.size() - 1;
        // Inserts before an end marker when one is last, else at the end. On an empty list last is
        // -1 and the pages go at 0.
        int at = last >= 0 && mPages.get(last).paintHead == null && mPages.get(last).pageId == BOOK_END ? last : mPages.size();
        mPages.addAll(at, pages);
    }

    @Override
    public void addBookHead() {
        // No check for an existing marker is made, so each call adds one more at the front.
        mPages.add(0, CartoonAdapterData.marker(BOOK_HEAD));
    }

    @Override
    public void addBookEnd() {
        mPages.add(CartoonAdapterData.marker(BOOK_END));
    }

    @Override
    public void clear() {
        // Empties the page list and returns the pager list to [head, tail].
        mPages.clear();
        resetItems();
    }
}
