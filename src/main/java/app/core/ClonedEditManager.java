package app.core;

import com.torbedor.iReader.bookshelf.item.BookHolder;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ClonedEditManager {
    private List<BookHolder> mAllValue;
    private ArrayList<BookHolder> mBookCityBook;
    private int mBooksEditSize;
    private ConcurrentHashMap<Long,BookHolder> mCloneEditList;
    private ConcurrentHashMap<Long,BookHolder> mEditList;
    private int mEditSize;
    private boolean mListening;
    private Long mNoneEmptyBookid;
    private boolean mReadingAloud;
    private int mSelectSize;
    private int mShelfMode;
    public boolean needRefresh;

    private static ClonedEditManager sInstance;

    public static synchronized ClonedEditManager getInstance() {
        if (sInstance == null) {
            sInstance = new ClonedEditManager();
        }
        return sInstance;
    }

    public int getSelectSize() {
        return mSelectSize;
    }

    public ConcurrentHashMap<Long,BookHolder> getEditList() {
        return mEditList;
    }

    public void reset() {
    }

    public void setShelfMode(BookShelfFragment.ShelfMode shelfMode) {
        mShelfMode = shelfMode;
    }

    public int getEditSize() {
        return mEditSize;
    }

    public boolean hasUnsupportedBook() {
        return false;
    }

    public List<BookHolder> getAllValue() {
        return mAllValue;
    }

    public void toggleEditBook(BookHolder bookHolder) {
    }

    public int getBooksEditSize() {
        return mBooksEditSize;
    }

    public int getShelfMode() {
        return mShelfMode;
    }

    public void selectHolder(BookHolder bookHolder) {
    }

    public void deselectHolder(BookHolder bookHolder) {
    }

    public void removeListener(ClonedEditManager.ShelfChangeListener shelfChangeListener) {
    }

    public void clearSelection() {
    }

    public void selectAll() {
    }

    public void addListener(ClonedEditManager.ShelfChangeListener shelfChangeListener) {
    }

    public boolean isReadingAloud() {
        return mReadingAloud;
    }

    public boolean isListening() {
        return mListening;
    }

    public boolean addSelected(BookHolder bookHolder) {
        return false;
    }

    public ConcurrentHashMap<Long,BookHolder> getCloneEditList() {
        return mCloneEditList;
    }

    public ArrayList<BookHolder> getBookCityBook() {
        return mBookCityBook;
    }

    public Long getNoneEmptyBookid() {
        return mNoneEmptyBookid;
    }

    public void changeSelect(BookHolder bookHolder) {
    }

    public void clearState() {
    }

    public boolean isSelected(long time) {
        return false;
    }

    public Object unselect(BookHolder bookHolder) {
        return null;
    }

    public Object select(BookHolder bookHolder) {
        return null;
    }

    public void updateSelectedHolder(BookHolder bookHolder) {
    }

    public void removeCloneEdit(Long long0) {
    }

    public boolean removeSelected(BookHolder bookHolder) {
        return false;
    }

    public void updateSelected(BookHolder bookHolder) {
    }

    public void clear() {
    }

    public interface ShelfChangeListener {
        void onChanged(int edit);
    }

    public interface EditChangeListener {
        void onEditChanged(int count);
    }
}
