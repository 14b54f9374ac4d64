/*
 * Adapts the shelf grid to the shared ShelfSyncManager display list: each position is looked up
 * there, and getView binds either a single book or a folder of books into a recycled
 * BookImageView. Selection lives in the ClonedEditManager singleton. The selection methods read
 * and change it, and call notifyDataSetChanged only when some book's state actually changed, so
 * the grid redraws from the new state. While binding, every shown book is recorded as an expose
 * event keyed by name and id, and getShelfBookExposeEventMap hands that map out. setInVisible can
 * hide one position, and getView honours this for book-backed cells.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.item.BookExposeEvent;
import com.torbedor.iReader.bookshelf.item.BookHolder;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.bookshelf.ui.ViewGridBookShelf;
import com.torbedor.iReader.tools.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 *  listview adapter类，书架上controller的adapter
 */
public class BookShelfAdapter extends BaseBookAdapter implements Visibility, TabItemProvider, FolderSelectAllListener {
    /**
     * The position getView forces invisible. -100 matches no adapter position, so nothing is
     * hidden until setInVisible is called.
     */
    public int invisiblePosition = -100;
    public int selectedCount;
    public Context context;
    public int lastClickPosition = -1;
    /**
     * Keyed by book name, "#" and book id, so binding the same book again overwrites its earlier
     * event instead of adding a second one.
     */
    public Map<String, BookExposeEvent> shelfBookExposeEvents = new HashMap<>();

    /**
     * Records the book as exposed at the given grid position. For a book named "A" with id 7 at
     * position 2, the key is "A#7" and mPosition becomes 2, even if the book was seen earlier at
     * another position.
     */
    private void addExposeEvent(BookHolder bookHolder, int position) {
        if (bookHolder != null) {
            BookExposeEvent bookExposeEvent = new BookExposeEvent();
            bookExposeEvent.mBookId = bookHolder.mBookId;
            bookExposeEvent.mBookName = bookHolder.mBookName;
            bookExposeEvent.mBookSrc = bookHolder.mBookSrc;
            bookExposeEvent.mPosition = position;
            String mapKey = bookHolder.mBookName + "#" + bookHolder.mBookId;
            shelfBookExposeEvents.put(mapKey, bookExposeEvent);
        }
    }

    public BookShelfAdapter(Context context) {
        this.context = context;
    }

    @Override
    public boolean isItemEnabled(int position) {
        // Only display items whose info type is 1, 2 or 3 are enabled. A missing entry or any
        // other type is disabled.
        ShelfSyncManager.ShelfItem entry = ShelfSyncManager.getInstance().getDisplayItem(position);
        ShelfItemInfo item = entry == null ? null : entry.item;
        if (item != null) {
            //暂时只支持 书籍，文件夹的Item
            if (item.type == 1 || item.type == 3 || item.type == 2) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void refreshSelection(String folderId) {
        // Toggles a whole folder: if every non-null book in it is already selected, all are
        // unselected, otherwise all are selected. An empty folder id does nothing.
        if (TextUtils.isEmpty(folderId)) {
            return;
        }
        CopyOnWriteArrayList<BookHolder> books = ShelfSyncManager.getInstance().getFoldBooks(folderId);
        int size = books == null ? 0 : books.size();
        // 不全选则全选，全选则取消全选
        boolean isSelectedAll = true;
        // The first pass only decides the direction and the second applies it, so the check sees
        // the state before any change.
        for (int i = 0; i < size; i++) {
            BookHolder book = books.get(i);
            if (book != null && !ClonedEditManager.getInstance().isSelected(book.mID)) {
                isSelectedAll = false;
                break;
            }
        }
        // Set when any select or unselect call reports a change, so the grid is not refreshed when
        // nothing moved.
        boolean isDataUpdate = false;
        for (int i = 0; i < size; i++) {
            BookHolder book = books.get(i);
            if (book != null) {
                boolean tempState = isSelectedAll ? ClonedEditManager.getInstance().unselect(book) : ClonedEditManager.getInstance().select(book);
                if (tempState) {
                    isDataUpdate = true;
                }
            }
        }
        if (isDataUpdate) {
            // The event is reported only when the folder went to all-selected, not when it was
            // cleared.
            if (!isSelectedAll) {
                AnalyticsParams.reportEvent("choose_file", "", "", "", "", "edit");
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean isItemRemovable(int position) {
        ShelfSyncManager.ShelfItem removeItem = ShelfSyncManager.getInstance().getDisplayItem(position);
        if (removeItem != null) {
            // A folder is removable only when all its non-null books are selected. A folder with
            // no books returns true, because the loop never runs.
            if (ShelfSyncManager.isFolderItem(removeItem)) {
                CopyOnWriteArrayList<BookHolder> tempFolderBook = ShelfSyncManager.getInstance().getFoldBooks(removeItem.item.name);
                int tempSize = tempFolderBook == null ? 0 : tempFolderBook.size();
                for (int i = 0; i < tempSize; i++) {
                    BookHolder bookHolder = tempFolderBook.get(i);
                    if (bookHolder != null && !ClonedEditManager.getInstance().isSelected(bookHolder.mID)) {
                        return false;
                    }
                }
                return true;
            }
            // A plain item is removable when its book is selected. An item with no book is not.
            return removeItem.book == null ? false : ClonedEditManager.getInstance().isSelected(removeItem.book.mID);
        }
        return false;
    }

    @Override
    public void setItemState(int position, boolean state) {
        ShelfSyncManager.ShelfItem removeItem = ShelfSyncManager.getInstance().getDisplayItem(position);
        if (removeItem != null) {
            boolean isChange = false;
            // For a folder the state goes to each of its books; for a plain item, only to its own
            // book. Either way the grid refreshes only if some call reported a change.
            if (ShelfSyncManager.isFolderItem(removeItem)) {
                CopyOnWriteArrayList<BookHolder> tempFolderBook = ShelfSyncManager.getInstance().getFoldBooks(removeItem.item.name);
                int size = tempFolderBook == null ? 0 : tempFolderBook.size();
                for (int i = 0; i < size; i++) {
                    BookHolder bookHolder = tempFolderBook.get(i);
                    if (bookHolder != null) {
                        boolean tempState = state ? ClonedEditManager.getInstance().select(bookHolder) : ClonedEditManager.getInstance().unselect(bookHolder);
                        if (tempState) {
                            isChange = true;
                        }
                    }
                }
            } else {
                isChange = state ? ClonedEditManager.getInstance().select(removeItem.book) :
                        ClonedEditManager.getInstance().unselect(removeItem.book);
            }
            if (isChange) {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    @Override
    public int getCount() {
        // Never reports zero: with an empty shelf the count is 1, and getView then finds no
        // display item at position 0 and returns an invisible cell.
        int count = ShelfSyncManager.getInstance().getCount();
        count = count == 0 ? 1 : count;
        return count;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id does not follow an item when items move.
        return position;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is never passed to the superclass.
        if (observer != null)
            super.unregisterDataSetObserver(observer);
    }

    @Override
    public void setInVisible(int position) {
        invisiblePosition = position;
    }

    @Override
    public int getInVisible() {
        return invisiblePosition;
    }

    /**
     * Always null; this adapter reads its data from ShelfSyncManager by position instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View view, final ViewGroup parent) {

        BookImageView child;
        ViewGridBookShelf gridView = (ViewGridBookShelf) parent;
        // New cells fill the row width and wrap their height. A recycled cell first drops its
        // drawables before it is rebound.
        if (view == null) {
            child = new BookImageView(context);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            child.setId(R.id.iv_item_view);
            child.setLayoutParams(params);

        } else {
            child = (BookImageView) view;
            child.recycleDrawables();
        }
        BookHolder bookHolder = null;
        ShelfSyncManager.ShelfItem entry = ShelfSyncManager.getInstance().getDisplayItem(position);
        ShelfItemInfo item = entry == null ? null : entry.item;
        // A position with no display item, such as the single slot of an empty shelf, is shown as
        // an invisible placeholder.
        if (item == null) {
            child.setVisibility(View.INVISIBLE);
            return child;
        }
        // A recycled view may come back invisible from a placeholder or a hidden position, so
        // visibility is restored before binding.
        if (child.getVisibility() == View.INVISIBLE) {
            child.setVisibility(View.VISIBLE);
        }
        child.setFolderBackground(R.drawable.bookshelf__folder_item_view__background);
        String content = "";
        // Type 2 binds a folder. Type 5 sets its own content description and then falls through
        // into the type 1 book binding.
        switch (item.type) {
            case 2:
                content = "bookshelf_folder_cover";
                // The id of the first book the recycled cell showed is read before resetState. The
                // loop below uses it to tell whether the folder's covers changed.
                int coverId = -1;
                if (child.getHolderAt(0) != null) {
                    coverId = child.getHolderAt(0).mBookId;
                }
                child.resetState();
                child.setFolder(true);

                child.setFolderName(item.name);
                child.setOnFolderSelectAllListener(this);
                FolderIconDrawable drawable = new FolderIconDrawable();
                drawable.setFoldlerName(item.name);
                child.setmClassfyNameDrawable(drawable);

                // Both edit modes draw the folder with Edit status. The folder's selection shows
                // through the selected-book count set after the loop.
                if (ClonedEditManager.getInstance().getShelfMode() == BookShelfFragment.ShelfMode.Edit_Normal || ClonedEditManager.getInstance().getShelfMode() == BookShelfFragment.ShelfMode.Eidt_Drag) {
                    child.setmImageStatus(BookImageView.ImageStatus.Edit);
                } else {
                    child.setmImageStatus(BookImageView.ImageStatus.Normal);
                }
                BookHolder bookHolderFolder = null;
                CopyOnWriteArrayList<BookHolder> books = ShelfSyncManager.getInstance().getFoldBooks(item.name);
                int size = books == null ? 0 : books.size();
                child.setBookInFoldCount(size);
                // Counted over all of the folder's books, not only the four with covers; for a
                // folder of six books with two selected, the count is 2.
                int seletedCount = 0;
                boolean isRefresh = true;
                for (int i = 0; i < size; i++) {
                    bookHolderFolder = books.get(i);
                    // bookHolder ends as the folder's last book, which the visibility step after
                    // the switch uses.
                    bookHolder = bookHolderFolder;
                    if (bookHolderFolder != null) {
                        addExposeEvent(bookHolderFolder, position);
                        // A selected book's current holder is handed to the edit manager.
                        if (ClonedEditManager.getInstance().isSelected(bookHolderFolder.mID)) {
                            if (bookHolderFolder != null)
                                ClonedEditManager.getInstance().updateSelectedHolder(bookHolderFolder);
                            seletedCount++;
                        }
                        // Only indices 0 to 3 get a cover slot. With six books, indices 4 and 5
                        // are still counted and exposed but skip the rest of the loop body.
                        if (i > 3) {
                            continue;
                        }
                        String defCover = PATH.getBookCoverPath(bookHolderFolder.mBookPath);
                        // For a type 12 book whose cover path equals the default path for its
                        // file, the path is cleared on the holder itself, so the change outlasts
                        // this bind.
                        if (bookHolderFolder.mBookType == 12 &&
                                defCover.equals(bookHolderFolder.mCoverPath)) {
                            bookHolderFolder.mCoverPath = "";
                        }

                        // If any of the first four books is the one the cell showed before,
                        // isRefresh stays false and the interpolation reset is skipped.
                        if (coverId == bookHolderFolder.mBookId)
                            isRefresh = false;
                        BookSHUtil.setShelfRecommend(bookHolderFolder);
                        child.addHolderIfRoom(bookHolderFolder);
                        // Each case passes its own index as the cover slot; all the other
                        // arguments are the same.
                        switch (i) {
                            case 0:
                                child.setCover(context, 0, BitmapUtil.getDefaultCover(bookHolderFolder.mBookType),
                                        bookHolderFolder.mCoverPath, bookHolderFolder.mIsUpdateCover, false,
                                        bookHolderFolder.mNewChapter, bookHolderFolder.mIsPlayingVoice);
                                break;
                            case 1:
                                child.setCover(context, 1, BitmapUtil.getDefaultCover(bookHolderFolder.mBookType),
                                        bookHolderFolder.mCoverPath, bookHolderFolder.mIsUpdateCover, false,
                                        bookHolderFolder.mNewChapter, bookHolderFolder.mIsPlayingVoice);
                                break;
                            case 2:
                                child.setCover(context, 2, BitmapUtil.getDefaultCover(bookHolderFolder.mBookType),
                                        bookHolderFolder.mCoverPath, bookHolderFolder.mIsUpdateCover, false,
                                        bookHolderFolder.mNewChapter, bookHolderFolder.mIsPlayingVoice);
                                break;
                            case 3:
                                child.setCover(context, 3, BitmapUtil.getDefaultCover(bookHolderFolder.mBookType),
                                        bookHolderFolder.mCoverPath, bookHolderFolder.mIsUpdateCover, false,
                                        bookHolderFolder.mNewChapter, bookHolderFolder.mIsPlayingVoice);
                                break;
                        }

                    }
                }

                if (isRefresh) {
                    child.resetInterpolatedTimes();
                }
                child.setFolderSelectedBookCounts(seletedCount);
                break;
            // Resets interpolation unconditionally, then continues as a book item with its own
            // content description.
            case 5:
                child.resetInterpolatedTimes();
                content = "bookshelf_plus_cover";
                // 继续按书籍条目处理
            case 1:
                // Only type 1 arrives here with an empty description, since type 5 has already set
                // one.
                if ("".equals(content)) {
                    content = "bookshelf_ebook_cover";
                }
                // As for folders, the previously shown book id decides the interpolation reset,
                // which happens only when a different book is bound into this cell.
                int mBookId = -1;
                if (child.getHolderAt(0) != null) {
                    mBookId = child.getHolderAt(0).mBookId;
                }
                child.resetState();
                child.setFolder(false);

                bookHolder = entry.book;
                if (bookHolder != null) {
                    // The content description becomes the prefix, "/" and the book name, for
                    // example "bookshelf_ebook_cover/A".
                    content += "/" + bookHolder.mBookName;
                    if (bookHolder.mBookId != mBookId)
                        child.resetInterpolatedTimes();
                    BookSHUtil.setShelfRecommend(bookHolder);
                    child.addHolderIfRoom(bookHolder);
                    addExposeEvent(bookHolder, position);
                    // Name and read position are set only when the manager says book info is
                    // shown.
                    if (ShelfSyncManager.getInstance().isShowBookInfo()) {
                        child.setName(bookHolder.mBookName);
                        child.setReadPosition(bookHolder.mReadPositionStr);
                    }

                    if (ClonedEditManager.getInstance().getShelfMode() == BookShelfFragment.ShelfMode.Edit_Normal || ClonedEditManager.getInstance()
                            .getShelfMode() == BookShelfFragment.ShelfMode.Eidt_Drag) {
                        // In edit modes a type 13 book is hidden, and outside them it is shown
                        // again. The visibility step after the switch skips type 13, so this
                        // choice stands.
                        if (bookHolder.mBookType == 13) {
                            child.setVisibility(View.INVISIBLE);
                        } else {
                            // Selected books get Selected status and hand their holder to the edit
                            // manager; other books get Edit.
                            if (ClonedEditManager.getInstance().isSelected(bookHolder.mID)) {
                                ClonedEditManager.getInstance().updateSelectedHolder(bookHolder);
                                child.setmImageStatus(BookImageView.ImageStatus.Selected);
                            } else {
                                child.setmImageStatus(BookImageView.ImageStatus.Edit);
                            }
                        }
                    } else {
                        child.setmImageStatus(BookImageView.ImageStatus.Normal);
                        if (bookHolder.mBookType == 13)
                            child.setVisibility(View.VISIBLE);
                    }
                    String defCover = PATH.getBookCoverPath(bookHolder.mBookPath);
                    // Unlike the folder case, the default path is cleared only for this call and
                    // the holder is left unchanged.
                    String coverPath = bookHolder.mBookType == 12 &&
                            defCover.equals(bookHolder.mCoverPath) ? "" : bookHolder.mCoverPath;
                    // A single book uses slot 10, while folder covers use slots 0 to 3.
                    child.setCover(context, 10, BitmapUtil.getDefaultCover(bookHolder.mBookType),
                            coverPath, bookHolder.mIsUpdateCover, false,
                            bookHolder.mNewChapter, bookHolder.mIsPlayingVoice);

                }
                break;
        }

        Util.setContentDesc(child, content);
        BookHolder temp = bookHolder;
        // For any bound book other than type 13 (for a folder, its last book), the cell is hidden
        // when its position equals invisiblePosition and shown otherwise. Cells with no book keep
        // the visibility set above.
        if (temp != null && temp.mBookType != 13)
            if (invisiblePosition == position)
                // 被设为不可见的位置保持隐藏
                child.setVisibility(View.INVISIBLE);
            else
                child.setVisibility(View.VISIBLE);
        child.requestLayout();

        return child;
    }

    /**
     * Returns the live field rather than a copy, so callers see later additions and their changes
     * reach the adapter.
     */
    public Map<String, BookExposeEvent> getShelfBookExposeEventMap() {
        return shelfBookExposeEvents;
    }
}
