package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import com.torbedor.iReader.cartoon.CartoonPaintHead;
import com.torbedor.iReader.cartoon.ui.ActivityCartoon;
import com.torbedor.iReader.cartoon.view.CartoonPageView;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the strip (list) reading mode: one CartoonPageView per page. A page view that
 * finds its image missing asks the page listener to load it.
 */
public class CartoonListAdapter extends BaseAdapter implements CartoonAdapterData {
    private static final int BOOK_HEAD = -1;
    private static final int BOOK_END = -2;

    private final Context mContext;
    private final CartoonPageView.PageEventListener mPageListener;
    private CartoonBook mCartoonReader;
    private ActivityCartoon.ObservableNotifier mLoadingAnimObservable;
    private List<CartoonPaintHead.CartoonPage> mData = new ArrayList<>();

    public CartoonListAdapter(Context context, CartoonBook reader, CartoonPageView.PageEventListener pageListener) {
        mContext = context;
        mCartoonReader = reader;
        mPageListener = pageListener;
    }

    public void setCartoonReader(CartoonBook reader) {
        mCartoonReader = reader;
    }

    public void setLoadingAnimObservable(ActivityCartoon.ObservableNotifier observable) {
        mLoadingAnimObservable = observable;
    }

    /** Takes over the pages of the other reading mode; null starts empty. */
    public void setData(List<CartoonPaintHead.CartoonPage> data) {
        mData = data == null ? new ArrayList<CartoonPaintHead.CartoonPage>() : data;
    }

    @Override
    public List<CartoonPaintHead.CartoonPage> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public int getSize() {
        return mData.size();
    }

    @Override
    public CartoonPaintHead.CartoonPage getItem(int position) {
        return get(position);
    }

    @Override
    public CartoonPaintHead.CartoonPage get(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CartoonPageView view = convertView instanceof CartoonPageView ? (CartoonPageView) convertView : new CartoonPageView(mContext);
        if (convertView == null && mLoadingAnimObservable != null) {
            mLoadingAnimObservable.addObserver(view);
        }
        CartoonPaintHead.CartoonPage page = get(position);
        // a row bound again to the page it shows (the list laid out anew) keeps its picture
        if (page != null && page == view.getTag(com.vellelor.iReaderFree.R.id.tag_key) && view.getBitmap() != null) {
            Bitmap shown = view.getBitmap();
            view.setPageIndex(position);
            view.showBitmap(shown);
            return view;
        }
        view.setTag(com.vellelor.iReaderFree.R.id.tag_key, page);
        view.setPageIndex(position);
        if (page != null && page.paintHead != null && mPageListener != null) {
            mPageListener.onLoadPage(page);
        }
        return view;
    }

    @Override
    public int findPageIndex(int paintId, int pageId) {
        return CartoonAdapterData.indexOf(mData, paintId, pageId);
    }

    @Override
    public int getPosition(int paintId, int pageId) {
        return Math.max(0, findPageIndex(paintId, pageId));
    }

    @Override
    public int getFirstChapterId() {
        return CartoonAdapterData.chapterAt(mData, true);
    }

    @Override
    public int getLastChapterId() {
        return CartoonAdapterData.chapterAt(mData, false);
    }

    @Override
    public void addPagesBefore(List<CartoonPaintHead.CartoonPage> pages) {
        int at = !mData.isEmpty() && mData.get(0).paintHead == null && mData.get(0).pageId == BOOK_HEAD ? 1 : 0;
        mData.addAll(at, pages);
    }

    @Override
    public void addPagesAfter(List<CartoonPaintHead.CartoonPage> pages) {
        int at = !mData.isEmpty() && mData.get(mData.size() - 1).paintHead == null
                && mData.get(mData.size() - 1).pageId == BOOK_END ? mData.size() - 1 : mData.size();
        mData.addAll(at, pages);
    }

    @Override
    public void addBookHead() {
        mData.add(0, CartoonAdapterData.marker(BOOK_HEAD));
    }

    @Override
    public void addBookEnd() {
        mData.add(CartoonAdapterData.marker(BOOK_END));
    }

    @Override
    public void clear() {
        mData.clear();
    }
}
