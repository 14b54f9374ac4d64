/*
 * Backs a bookshelf grid of folder-style cells from a shared list of BookHolder entries. getView
 * reuses or inflates a cell, reads the book it last showed, resets it, then fills name, status and
 * cover from the holder at that position. Selection state is kept in the ClonedEditManager
 * singleton: setItemState changes it and redraws, and getView reads it back to pick each cell's
 * status. One position can be hidden through setInVisible, and onBindBook reports each book id the
 * first time it is bound.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.item.BookHolder;
import com.torbedor.iReader.bookshelf.ui.BookImageFolderView;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.concurrent.CopyOnWriteArrayList;

public class BookShelfGridAdapter extends BaseBookAdapter implements Visibility, TabItemProvider {
    public Context context;
    public CopyOnWriteArrayList<BookHolder> books;
    /**
     * -100 matches no adapter position, so by default every cell is visible until setInVisible
     * picks one.
     */
    public int invisiblePosition = -100;
    public int selectedIndex = -1;

    public OnSelectedListener listener;

    public BookShelfGridAdapter(Context context, CopyOnWriteArrayList<BookHolder> books) {
        this.context = context;
        this.books = books;
    }

    @Override
    public boolean isItemRemovable(int position) {
        // CopyOnWriteArrayList.get throws for an out-of-range position instead of returning null;
        // only a null list yields false here.
        BookHolder holder = books == null ? null : books.get(position);
        return holder != null && ClonedEditManager.getInstance().isSelected(holder.mID);
    }

    @Override
    public void setItemState(int position, boolean selected) {
        BookHolder holder = books == null ? null : books.get(position);
        LOG.I("AbsViewGridBookShelf", "AbsViewGridBookShelf setSelected index:" + position + " selected:" + selected + " holder:" + holder);
        if (null == holder) {
            return;
        }
        // The grid is redrawn and the listener called only when the manager's add or remove call
        // returns true.
        boolean isSelected = false;
        if (selected) {
            isSelected = ClonedEditManager.getInstance().addSelected(holder);
        } else {
            isSelected = ClonedEditManager.getInstance().removeSelected(holder);
        }
        if (isSelected) {
            notifyDataSetChanged();
            if (null != listener) {
                listener.onSelectedChanged(position, selected);
            }
        }
    }

    @Override
    public void reloadFolder() {
        // The folder to reload is taken from the first book's mBookClass; an empty class keeps the
        // current list but still redraws, and a null or empty list does nothing.
        if (books != null && books.size() > 0) {
            BookHolder hd = books.get(0);
            String bookClass = hd.mBookClass;
            if (!TextUtils.isEmpty(bookClass)) {
                books = ShelfSyncManager.getInstance().getFoldBooks(bookClass);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return books == null ? 0 : books.size();
    }

    @Override
    public int getInVisible() {
        return invisiblePosition;
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    /**
     * Items are not exposed through getItem; callers read the books list directly.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move with the books when the list is reordered.
        return position;
    }

    @Override
    public boolean isItemEnabled(int position) {
        return true;
    }

    @SuppressLint("InflateParams") @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookImageFolderView item = null;
        int mPrevBookId = -1;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            item = (BookImageFolderView) inflater.inflate(R.layout.bookshelf_grid_folder_item, null);
        } else {
            item = (BookImageFolderView) convertView;
        }

        item.recycleDrawables();

        // The previous book id is read before resetState so that the interpolation timing is reset
        // only when the cell now shows a different book.
        if (item.getHolderAt(0) != null) {
            mPrevBookId = item.getHolderAt(0).mBookId;
        }
        item.resetState();
        BookHolder info = books == null ? null : books.get(position);
        if (null != info) {
            if (info.mBookId != mPrevBookId) {
                item.resetInterpolatedTimes();
            }
            // Folder name and read position are filled in only under the light theme.
            if (ShelfSyncManager.getInstance().isLightTheme()) {
                item.setFolderName(info.mBookClass);
                item.setReadPosition(info.mReadPositionStr);
            }
            item.setName(info.mBookName);

            // In either edit mode a selected book gets the Selected status and its manager entry
            // is refreshed from this holder; outside edit modes every cell is Normal.
            if (ClonedEditManager.getInstance().getShelfMode() == BookShelfFragment.ShelfMode.Edit_Normal ||
                    ClonedEditManager.getInstance().getShelfMode() == BookShelfFragment.ShelfMode.Eidt_Drag) {

                if (ClonedEditManager.getInstance().isSelected(info.mID)) {
                    item.setmImageStatus(BookImageView.ImageStatus.Selected);
                    ClonedEditManager.getInstance().updateSelected(info);
                } else {
                    item.setmImageStatus(BookImageView.ImageStatus.Edit);
                }
            } else {
                item.setmImageStatus(BookImageView.ImageStatus.Normal);
            }

            BookSHUtil.setShelfRecommend(info);
            item.addHolderIfRoom(info);
            String oldPath = PATH.getBookCoverPath(info.mBookPath);
            // book type 12 whose cover is the default cover path gets no cover path
            if (info.mBookType == 12 && oldPath.equals(info.mCoverPath)) {
                info.mCoverPath = "";
            }
            item.setCover(context, 10, BitmapUtil.getCoverType(info.mBookType), info.mCoverPath, info.mIsUpdateCover,
                    false, info.mNewChapter, info.mIsPlayingVoice);
            Util.setContentDesc(item, "bookself_folder_ebook_cover");

            onBindBook(info, position);
        }

        // VISIBLE is set explicitly because a recycled view may still be INVISIBLE from the
        // position it showed before.
        if (position == invisiblePosition) {
            item.setVisibility(View.INVISIBLE);
        } else {
            item.setVisibility(View.VISIBLE);
        }

        // Forces an extra redraw of the first cell on API level 15 only.
        if (position == 0 && Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            item.invalidate();
        }

        return item;
    }

    /**
     * Replaces the list reference itself, so later edits to the old list no longer reach the grid.
     */
    public void setBooks(CopyOnWriteArrayList<BookHolder> books) {
        this.books = books;
        notifyDataSetChanged();
    }

    /**
     * An empty or null list gives true, since the loop never runs. Any exception during the scan,
     * such as the list shrinking under it, gives false.
     */
    public boolean isAllSelected() {
        boolean isSelected = true;
        try {
            for (int i = 0; i < getCount(); i++) {
                BookHolder info = books.get(i);
                if (!ClonedEditManager.getInstance().isSelected(info.mID)) {
                    isSelected = false;
                    break;
                }
            }
        } catch (Exception e) {
            isSelected = false;
        }
        return isSelected;
    }

    public interface OnSelectedListener {
        void onSelectedChanged(int position, boolean selected);
    }

    public void setISelectedRefresh(OnSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setInVisible(int pos) {
        invisiblePosition = pos;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored rather than passed to the superclass.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /** A folder book was bound to its cell; its exposure is counted once per folder opening. */
    public void onBindBook(BookHolder holder, int position) {
        // HashSet.add returns false for an id already present, so trackPageShow runs once per id;
        // ids of 0 or below are never reported.
        if (holder != null && holder.mBookId > 0 && exposed.add(holder.mBookId)) {
            BookshelfTracker.trackPageShow(null);
        }
    }

    /**
     * Book ids already reported by onBindBook for this adapter instance.
     */
    private final java.util.HashSet<Integer> exposed = new java.util.HashSet<>();
}
