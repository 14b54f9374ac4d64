package app.core;

import com.torbedor.iReader.bookshelf.item.BookHolder;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The books selected while the shelf is in edit mode, keyed by their shelf row id, and the shelf
 * mode of the edit session. Every change of the selection is told to the listeners with the new
 * selection size.
 */
public class ClonedEditManager {
    private static ClonedEditManager sInstance;

    private final ConcurrentHashMap<Long, BookHolder> mEditList = new ConcurrentHashMap<>();
    private final CopyOnWriteArrayList<ShelfChangeListener> mListeners = new CopyOnWriteArrayList<>();
    private BookShelfFragment.ShelfMode mShelfMode = BookShelfFragment.ShelfMode.Normal;
    public boolean needRefresh;

    public static synchronized ClonedEditManager getInstance() {
        if (sInstance == null) {
            sInstance = new ClonedEditManager();
        }
        return sInstance;
    }

    public BookShelfFragment.ShelfMode getShelfMode() {
        return mShelfMode;
    }

    public void setShelfMode(BookShelfFragment.ShelfMode shelfMode) {
        mShelfMode = shelfMode == null ? BookShelfFragment.ShelfMode.Normal : shelfMode;
    }

    public void addListener(ShelfChangeListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(ShelfChangeListener listener) {
        mListeners.remove(listener);
    }

    private void notifyChanged() {
        int size = mEditList.size();
        for (ShelfChangeListener listener : mListeners) {
            listener.onChanged(size);
        }
    }

    public int getEditSize() {
        return mEditList.size();
    }

    public int getSelectSize() {
        return mEditList.size();
    }

    /** Selected books, not counting the shelf's recommended entries. */
    public int getBooksEditSize() {
        int count = 0;
        for (BookHolder holder : mEditList.values()) {
            if (!holder.mIsShelfRecommend) {
                count++;
            }
        }
        return count;
    }

    public ConcurrentHashMap<Long, BookHolder> getEditList() {
        return mEditList;
    }

    /** A copy that stays stable while the books it names are being deleted. */
    public ConcurrentHashMap<Long, BookHolder> getCloneEditList() {
        return new ConcurrentHashMap<>(mEditList);
    }

    public List<BookHolder> getAllValue() {
        return new ArrayList<>(mEditList.values());
    }

    public boolean isSelected(long id) {
        return mEditList.containsKey(id);
    }

    public boolean isSelected(BookHolder holder) {
        return holder != null && mEditList.containsKey(holder.mID);
    }

    /** Returns whether the selection changed. */
    public boolean select(BookHolder holder) {
        if (holder == null || mEditList.put(holder.mID, holder) != null) {
            return false;
        }
        notifyChanged();
        return true;
    }

    /** Returns whether the selection changed. */
    public boolean unselect(BookHolder holder) {
        if (holder == null || mEditList.remove(holder.mID) == null) {
            return false;
        }
        notifyChanged();
        return true;
    }

    public boolean addSelected(BookHolder holder) {
        return select(holder);
    }

    public boolean removeSelected(BookHolder holder) {
        return unselect(holder);
    }

    public void selectHolder(BookHolder holder) {
        select(holder);
    }

    public void deselectHolder(BookHolder holder) {
        unselect(holder);
    }

    public void changeSelect(BookHolder holder) {
        if (isSelected(holder)) {
            unselect(holder);
        } else {
            select(holder);
        }
    }

    public void toggleEditBook(BookHolder holder) {
        changeSelect(holder);
    }

    /** A reloaded holder replaces the stale one of a selected book. */
    public void updateSelectedHolder(BookHolder holder) {
        if (holder != null && mEditList.containsKey(holder.mID)) {
            mEditList.put(holder.mID, holder);
        }
    }

    public void updateSelected(BookHolder holder) {
        updateSelectedHolder(holder);
    }

    public void removeCloneEdit(Long id) {
        if (id != null && mEditList.remove(id) != null) {
            notifyChanged();
        }
    }

    /** Tells the listeners once after a whole-shelf select or clear built the selection. */
    public void selectAll() {
        notifyChanged();
    }

    /** Local books have no store id, so they cannot be shared or searched for similar books. */
    public boolean hasUnsupportedBook() {
        for (BookHolder holder : mEditList.values()) {
            if (holder.mBookId <= 0) {
                return true;
            }
        }
        return false;
    }

    /** The selected books that come from the store. */
    public ArrayList<BookHolder> getBookCityBook() {
        ArrayList<BookHolder> list = new ArrayList<>();
        for (BookHolder holder : mEditList.values()) {
            if (holder.mBookId > 0) {
                list.add(holder);
            }
        }
        return list;
    }

    /** The row id of a selected store book, or null. */
    public Long getNoneEmptyBookid() {
        for (BookHolder holder : mEditList.values()) {
            if (holder.mBookId > 0) {
                return holder.mID;
            }
        }
        return null;
    }

    public boolean isReadingAloud() {
        for (BookHolder holder : mEditList.values()) {
            if (holder.mIsPlayingVoice && holder.mBookType != 26) {
                return true;
            }
        }
        return false;
    }

    /** Type 26 is an audio book; its voice playing is listening rather than reading aloud. */
    public boolean isListening() {
        for (BookHolder holder : mEditList.values()) {
            if (holder.mIsPlayingVoice && holder.mBookType == 26) {
                return true;
            }
        }
        return false;
    }

    public void clear() {
        if (!mEditList.isEmpty()) {
            mEditList.clear();
            notifyChanged();
        }
    }

    public void clearSelection() {
        clear();
    }

    public void clearState() {
        clear();
        needRefresh = false;
    }

    public void reset() {
        mEditList.clear();
        mShelfMode = BookShelfFragment.ShelfMode.Normal;
        needRefresh = false;
    }

    public interface ShelfChangeListener {
        void onChanged(int edit);
    }

    public interface EditChangeListener {
        void onEditChanged(int count);
    }
}
