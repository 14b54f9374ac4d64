/*
 * Keeps an in-memory copy of the bookshelf and backs it up to or restores it from the cloud. The
 * copy has four parts: top-level items, folder contents keyed by folder name, a temporary list,
 * and a filtered display list. loadShelf refreshes ShelfDataSource under a lock, takes its lists,
 * and rebuilds the display list from filterType; markDirty and refreshIfNeeded defer that reload
 * until it is needed. A backup serializes the shelf, compresses it and posts it with OkHttp. A
 * restore downloads a reply, may hold it in a CloudCache until the shelf is resumed, shows a
 * choice dialog, then downloads the data, merges it with the local shelf and saves it. The class
 * also keeps per-book reading-status records in ReadStatusPrefs under MD5 keys; each record is
 * made of '#'-separated fields, and the label shown on the shelf is the last field.
 */
package app.core;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.item.BookHolder;
import com.torbedor.iReader.bookshelf.item.PriceRemindBook;
import com.torbedor.iReader.bookshelf.item.SimilarityBook;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.net.HttpChannel;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use one shared instance from getInstance. Its public lists are replaced as whole objects on each
 * reload, so callers should read them again rather than keep the references; the lock field makes
 * concurrent reloads run one at a time.
 */
public class ShelfSyncManager {
    public static final int MODE_ALL = 0;
    public static final int MODE_SHELF = 1;
    public static ShelfSyncManager instance;
    public static final String SHOW_SYNC_TIP_KEY = "KEY_SHOW_SYNC_TIP";
    public static final String SHOW_SYNC_RESTORE_TIP_KEY = "KEY_SHOW_SYNC_RESTORE_TIP";
    public static final String AUTO_SYNC_BOOK_DATE_KEY = "KEY_AUTO_SYNC_BOOK_DATE";
    public static final String ENABLE_SYNC_PARAM = "&enableSync=1";
    public static final String PLACEHOLDER_STATUS = "####";
    public static final int CODE_EMPTY_BOOKSHELF = 20711;
    /**
     * Top-level shelf items in display order. loadShelf replaces this reference with the
     * repository's list, and volatile lets other threads see the new list. mergeShelfList removes
     * entries from this live list while it merges.
     */
    public volatile CopyOnWriteArrayList<ShelfItem> shelfList;
    /**
     * Folder contents keyed by the folder item's name (item.item.name). loadFoldBooks replaces one
     * entry at a time, and mergeShelfList removes books from these lists when it moves them into
     * the merged result.
     */
    public ConcurrentHashMap<String, CopyOnWriteArrayList<BookHolder>> foldBooks;
    public volatile CopyOnWriteArrayList<ShelfItem> tempShelfList;
    /**
     * Rows actually shown, derived from shelfList by rebuildDisplayList. With filterType 0 it
     * holds the same items, folders included; with any other filter, matching books are taken out
     * of their folders and shown as single rows.
     */
    public volatile ArrayList<ShelfItem> filteredList;
    /**
     * 0 shows everything and 1 to 9 select a predicate in matchesFilter. Changing it has no effect
     * until the next loadShelf, because only loadShelf calls rebuildDisplayList.
     */
    public int filterType;
    /**
     * The successful result of an automatic download that arrived while the shelf was not resumed.
     * saveCloudCache persists it, loadCloudCache reads it back, and clearCloudCacheFile drops it
     * from memory and from disk.
     */
    public CloudCache cloudCache;
    /**
     * Set by resumeCloudSync and cleared by clearResumed. While it is false, a successful
     * automatic download is cached instead of shown, and a finished restore does not send message
     * 10112.
     */
    public boolean resumed;
    /**
     * Set when the user cancels the progress dialog. Both HTTP listeners check it first and drop
     * any event that arrives after the cancel. checkAndSync and downloadCloudShelf reset it to
     * false.
     */
    public volatile boolean cancelled;
    /**
     * Shared by the download and the restore requests. Each request replaces it, so the progress
     * dialog's cancel always reaches the most recent channel.
     */
    public HttpChannel httpChannel;
    public boolean restoring;
    /**
     * True while a sync dialog is open. During that time deferDialog parks other dialogs in
     * pendingDialog, which has a single slot, so the last dialog deferred is the only one shown
     * when the sync dialog closes.
     */
    public boolean shelfSyncShowing;
    public ShelfDialog pendingDialog;
    /**
     * Held by loadShelf and loadFoldBooks, so a folder reload cannot interleave with a full
     * refresh and the lists are always taken from a single refresh.
     */
    public Object lock = new Object();
    /**
     * Starts as true so that the first refreshIfNeeded call performs a load.
     */
    public volatile boolean needsReload = true;
    public ShelfDataSource shelfRepo = new ShelfDataSource();
    /**
     * 3 × 86400 seconds. isUpdatedWithinThreeDays compares against the same number written as a
     * literal, and ONE_WEEK_SECONDS is 7 × 86400 = 604800.
     */
    public static final long THREE_DAYS_SECONDS = 259200L;
    public static final long ONE_WEEK_SECONDS = 604800L;
    public static final int MODE_NONE = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;

    /**
     * Creates the shared instance lazily. The second null check inside the synchronized block
     * stops two threads that both passed the first check from each creating an instance.
     */
    public static ShelfSyncManager getInstance() {
        if (instance == null) {
            synchronized (ShelfSyncManager.class) {
                if (instance == null) {
                    instance = new ShelfSyncManager();
                }
            }
        }

        return instance;
    }

    /**
     * An item is a folder when its info type is 2. A null item or null info gives false.
     */
    public static boolean isFolderItem(ShelfItem item) {
        return item != null && item.item != null && item.item.type == 2;
    }

    /**
     * Counts display rows, not books: with filterType 0 a folder counts as one row. Before the
     * first load it returns 0.
     */
    public int getCount() {
        return this.filteredList == null ? 0 : this.filteredList.size();
    }

    public int getTempCount() {
        return this.tempShelfList == null ? 0 : this.tempShelfList.size();
    }

    public int getFilterType() {
        return this.filterType;
    }

    /**
     * Walks shelfList in order, opens each folder through foldBooks, and keeps only books that
     * pass isSyncable, up to count of them. Each position is a running index over the kept books.
     * For example, with count 3 and a shelf of [syncable A, folder with local B, then C and D],
     * the result is A(0), C(1), D(2) and the walk stops there.
     */
    public List<SimilarityBook> getSimilarBooks(int count) {
        List<SimilarityBook> list = new ArrayList<>();
        if (this.shelfList != null && this.shelfList.size() > 0) {
            int size = this.shelfList.size();
            int pos = 0;

            for (int itemIndex = 0; itemIndex < size; ++itemIndex) {
                // The limit is checked before each item and before each folder book, so the list
                // never grows past count.
                if (pos >= count) {
                    return list;
                }

                ShelfItem item = this.shelfList.get(itemIndex);
                if (item.item != null && item.item.type == 2) {
                    CopyOnWriteArrayList<BookHolder> books = this.getFoldBooks(item.item.name);
                    if (books != null && books.size() > 0) {
                        for (int i = 0; i < books.size(); ++i) {
                            if (pos >= count) {
                                return list;
                            }

                            BookHolder holder = books.get(i);
                            if (this.isSyncable(holder)) {
                                SimilarityBook book = new SimilarityBook();
                                book.bookId = holder.mBookId;
                                book.bookName = holder.mBookName;
                                book.bookAuthor = holder.mAuthor;
                                book.bookCoverPath = holder.mCoverPath;
                                book.position = pos++;
                                book.bookType = holder.mBookType;
                                list.add(book);
                            }
                        }
                    }
                } else if (this.isSyncable(item.book)) {
                    SimilarityBook book2 = new SimilarityBook();
                    book2.bookId = item.book.mBookId;
                    book2.bookName = item.book.mBookName;
                    book2.bookAuthor = item.book.mAuthor;
                    book2.bookCoverPath = item.book.mCoverPath;
                    book2.position = pos++;
                    book2.bookType = item.book.mBookType;
                    list.add(book2);
                }
            }
        }

        return list;
    }

    /**
     * Builds the same ordered list of syncable books as getSimilarBooks, without a limit. It
     * records the list index of the book whose id equals bookId: the last match wins, and the
     * index stays 0 when there is no match. When the list is longer than count, it returns only a
     * slice of count books around that index.
     */
    public List<SimilarityBook> getSimilarBooksAround(int count, int bookId) {
        List<SimilarityBook> list = new ArrayList<>();
        int position = 0;
        if (this.shelfList != null && this.shelfList.size() > 0) {
            int size = this.shelfList.size();
            int nextPosition = 0;

            for (int i = 0; i < size; ++i) {
                ShelfItem item = this.shelfList.get(i);
                if (item.item != null && item.item.type == 2) {
                    CopyOnWriteArrayList<BookHolder> books = this.getFoldBooks(item.item.name);
                    if (books != null && books.size() > 0) {
                        for (int j = 0; j < books.size(); ++j) {
                            BookHolder holder = books.get(j);
                            if (this.isSyncable(holder)) {
                                SimilarityBook book = new SimilarityBook();
                                book.bookId = holder.mBookId;
                                book.bookName = holder.mBookName;
                                book.bookAuthor = holder.mAuthor;
                                book.bookCoverPath = holder.mCoverPath;
                                book.position = nextPosition;
                                book.bookType = holder.mBookType;
                                if (book.bookId == bookId) {
                                    position = list.size();
                                }

                                ++nextPosition;
                                list.add(book);
                            }
                        }
                    }
                } else if (this.isSyncable(item.book)) {
                    SimilarityBook shelfBook = new SimilarityBook();
                    shelfBook.bookId = item.book.mBookId;
                    shelfBook.bookName = item.book.mBookName;
                    shelfBook.bookAuthor = item.book.mAuthor;
                    shelfBook.bookCoverPath = item.book.mCoverPath;
                    shelfBook.position = nextPosition;
                    shelfBook.bookType = item.book.mBookType;
                    if (shelfBook.bookId == bookId) {
                        position = list.size();
                    }

                    ++nextPosition;
                    list.add(shelfBook);
                }
            }
        }

        // When the whole list fits, it is returned unchanged and no slicing happens.
        if (list.size() <= count) {
            return list;
        } else {
            // keep the window of books centred on the requested one
            int large = count / 2 - 1;
            // With count 10, large is 4. For position 2, 2 is not greater than 3, so the slice is
            // 0 to 10. For position 12 in a list of 30, end is 17 and start is 8, giving nine
            // books. For position 28, end passes the size, so the slice is 20 to 30.
            int start = 0;
            int end = count;
            if (position > large - 1) {
                end = position + large + 1;
                if (end >= list.size()) {
                    end = list.size();
                    start = list.size() - count;
                } else {
                    if (position - large >= 0) {
                        start = position - large;
                    }

                    if (end >= list.size()) {
                        end = list.size();
                    }
                }
            }

            return new ArrayList<>(list.subList(start, end));
        }
    }

    /**
     * Counts books in the display list. A folder row adds the size of its list in foldBooks; any
     * other row adds one. Rows with no info are skipped. When a filter is active the folders are
     * already flattened, so every row counts as one book.
     */
    public int getTotalBooksCount() {
        if (this.filteredList == null) {
            return 0;
        }

        int count = 0;
        for (ShelfItem item : this.filteredList) {
            if (item == null || item.item == null) {
                continue;
            }

            if (item.item.type == 2) {
                CopyOnWriteArrayList<BookHolder> books = this.getFoldBooks(item.item.name);
                if (books != null) {
                    count += books.size();
                }
            } else {
                ++count;
            }
        }

        return count;
    }

    /**
     * Returns true at the first book, top-level or inside a folder, that isLocalBook reports as
     * not local. It returns false when the shelf has not been loaded.
     */
    public boolean hasNonLocalBook() {
        if (this.shelfList == null) {
            return false;
        }

        for (ShelfItem item : this.shelfList) {
            if (item == null || item.item == null) {
                continue;
            }

            if (item.item.type == 2) {
                for (BookHolder holder : this.getFoldBooks(item.item.name)) {
                    if (!holder.isLocalBook()) {
                        return true;
                    }
                }
            } else if (!item.book.isLocalBook()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns null when ClonedEditManager has nothing selected. Otherwise it returns the selected
     * books that pass isSyncable, in the edit map's iteration order, with position left at its
     * default.
     */
    public List<SimilarityBook> getSelectSimilarityBooks() {
        if (ClonedEditManager.getInstance().getSelectSize() <= 0) {
            return null;
        } else {
            ConcurrentHashMap<Long, BookHolder> editList = ClonedEditManager.getInstance().getEditList();
            List<SimilarityBook> list = new ArrayList<>();

            for (BookHolder holder : editList.values()) {
                if (this.isSyncable(holder)) {
                    SimilarityBook book = new SimilarityBook();
                    book.bookId = holder.mBookId;
                    book.bookName = holder.mBookName;
                    book.bookAuthor = holder.mAuthor;
                    book.bookCoverPath = holder.mCoverPath;
                    book.bookType = holder.mBookType;
                    list.add(book);
                }
            }

            return list;
        }
    }

    /**
     * Always reloads the shelf first, unlike refreshIfNeeded. It then gathers books that are
     * currently in progress. It drops invalid holders (id 0, type 28, or a chapter download),
     * holders whose status is empty, unread or unlistened, and holders whose status is finished,
     * latest or listen-finished. Folder books and top-level type-1 books are treated the same way.
     */
    public List<BookHolder> getShelfData() {
        getInstance().loadShelf();
        List<BookHolder> list = new ArrayList<>();
        if (this.shelfList != null && this.shelfList.size() > 0) {
            for (ShelfItem item : this.shelfList) {
                // A folder with an empty name fails this test and also fails the type-1 test
                // below, so it is skipped completely.
                if (item.item != null && item.item.type == 2 && !TextUtils.isEmpty(item.item.name)) {
                    CopyOnWriteArrayList<BookHolder> books = getInstance().getFoldBooks(item.item.name);
                    if (books != null && books.size() > 0) {
                        for (BookHolder holder : books) {
                            if (!this.isInvalidHolder(holder) && !this.isPlaceholderStatusHolder(holder)
                                    && !this.isReadDoneHolder(holder)) {
                                list.add(holder);
                            }
                        }
                    }
                    continue;
                }

                if (item.item != null && item.item.type == 1 && item.book != null
                        && !this.isInvalidHolder(item.book) && !this.isPlaceholderStatusHolder(item.book)
                        && !this.isReadDoneHolder(item.book)) {
                    list.add(item.book);
                }
            }
        }

        // Most recently read first. A missing time counts as 0.
        Collections.sort(list, new Comparator<BookHolder>() {
            @Override
            public int compare(BookHolder o1, BookHolder o2) {
                String time1 = o1.mReadTime;
                String time2 = o2.mReadTime;
                // parseTime accepts either a plain number or a formatted date string.
                // Collections.sort is stable, so books with equal times keep their shelf order.
                long t1 = TextUtils.isEmpty(time1) ? 0L : ShelfSyncManager.this.parseTime(time1);
                long t2 = TextUtils.isEmpty(time2) ? 0L : ShelfSyncManager.this.parseTime(time2);
                return t1 > t2 ? -1 : (t1 < t2 ? 1 : 0);
            }
        });
        return list;
    }

    /**
     * Returns null instead of throwing when the position is out of range or nothing is loaded.
     */
    public ShelfItem getDisplayItem(int position) {
        return this.filteredList != null && position >= 0 && position < this.filteredList.size()
                ? this.filteredList.get(position)
                : null;
    }

    public ShelfItem getTempItem(int position) {
        return this.tempShelfList != null && position >= 0 && position < this.tempShelfList.size()
                ? this.tempShelfList.get(position)
                : null;
    }

    /**
     * Types 26 and 27 are the same two types that buildCoverUrl and getCoverUrl send to
     * URL_VOICE_COVER. getReadStatusText uses this check to key the status by book id instead of
     * by path.
     */
    public boolean isVoiceType(int bookType) {
        return bookType == 26 || bookType == 27;
    }

    /**
     * A stored themeMode of 0 means light, and an unset value also reads as 0.
     */
    public boolean isLightTheme() {
        return SPHelperTemp.getInstance().getInt("themeMode", 0) == 0;
    }

    /**
     * Returns null both before the first load and when no folder has this name, so callers must
     * check for null.
     */
    public CopyOnWriteArrayList<BookHolder> getFoldBooks(String title) {
        ConcurrentHashMap<String, CopyOnWriteArrayList<BookHolder>> books = this.foldBooks;
        return books == null ? null : books.get(title);
    }

    /**
     * A list of allowed types used by getReadStatusText. Type 0 is handled separately there and is
     * also allowed.
     */
    public boolean isSyncableType(int bookType) {
        return bookType == 1 || bookType == 5 || bookType == 8 || bookType == 9 || bookType == 10
                || bookType == 23 || bookType == 24 || bookType == 26 || bookType == 27 || bookType == 25
                || bookType == 2 || bookType == 28;
    }

    /**
     * Excludes null holders, local books, shelf recommendations and type 27. The similar-books
     * lists use this test.
     */
    public boolean isSyncable(BookHolder holder) {
        return holder != null && !holder.isLocalBook() && !holder.mIsShelfRecommend && holder.mBookType != 27;
    }

    public boolean isSyncSupported() {
        return false;
    }

    /**
     * First tries a plain number, returned as is: "12345" gives 12345. Otherwise it parses
     * "yyyy-MM-dd HH:mm:ss" in the default time zone and returns milliseconds. Text that fits
     * neither form, such as "abc", prints a stack trace and gives 0.
     */
    public long parseTime(String timeStr) {
        try {
            return Long.parseLong(timeStr);
        } catch (Exception e) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            try {
                return format.parse(timeStr).getTime();
            } catch (Exception e2) {
                e2.printStackTrace();
                return 0L;
            }
        }
    }

    /**
     * True from the start of restoreFromCloud until its listener handles an event that was not
     * cancelled.
     */
    public boolean isRestoring() {
        return this.restoring;
    }

    /**
     * Reloads only when the shelf has been marked dirty. It also refreshes the price reminders,
     * which the price-remind filter (8) reads.
     */
    public void refreshIfNeeded() {
        if (this.needsReload) {
            this.loadShelf();
            PriceRemindManager.getInstance().refreshPriceRemind();
        }

    }

    /**
     * Always drops any cached cloud result first. An automatic download is scheduled unless the
     * launch came from the cloud-sync login flow.
     */
    public void onLaunch(LauncherByType type) {
        this.clearCloudCacheFile();
        if (type != LauncherByType.CloudSync) {
            this.scheduleDownload(true);
        }

    }

    /**
     * After this call, automatic downloads are cached again instead of shown.
     */
    public void clearResumed() {
        this.resumed = false;
    }

    /**
     * Marks the shelf as visible, then shows any cached download. The cache's loadedFromFile flag
     * is passed as fromCache, and the call is treated as automatic. showSyncDialog deletes the
     * cache file when it finishes.
     */
    public void resumeCloudSync() {
        this.resumed = true;
        CloudCache cache = this.cloudCache;
        if (cache != null) {
            this.showSyncDialog(cache.cacheMessage, cache.cacheBody, cache.loadedFromFile, true);
        }

    }

    /**
     * The new filter takes effect only on the next loadShelf.
     */
    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    /**
     * Runs the download inside LoginGuard.checkLogin, so it happens through that callback with the
     * given auto flag rather than directly.
     */
    public void scheduleDownload(final boolean auto) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                ShelfSyncManager.this.downloadCloudShelf(auto);
            }
        };
        LoginGuard.checkLogin(APP.getCurrActivity(), task, 0, 500, false, LauncherByType.CloudSync);
    }

    /**
     * Stores "size#chapterIndex#label" under the book id's key. Nothing is written for a null or
     * empty chapter list. For a format other than 26, chapterIndex is matched against mChapterId;
     * with 10 chapters and a match at index 3, 6 episodes remain. For format 26, chapterIndex is
     * used as a position: with 10 chapters, index 4 leaves 6, and any index of 10 or more counts
     * as finished.
     */
    public void saveChapterProgress(int bookId, int format, int chapterIndex, List<ChapterBean> chapters) {
        if (chapters != null && !chapters.isEmpty()) {
            ReadStatusPrefs prefs = ReadStatusPrefs.getInstance();
            String key = this.toCacheKey(String.valueOf(bookId));
            String prefix = chapters.size() + "#" + chapterIndex + "#";
            String value;
            if (format != 26) {
                // position of the current chapter, 0 when it is not in the list
                int index = 0;

                for (int i = 0; i < chapters.size(); ++i) {
                    if (chapters.get(i) != null && chapterIndex == chapters.get(i).mChapterId) {
                        index = i;
                        break;
                    }
                }

                if (index == chapters.size() - 1) {
                    value = prefix + BookImageView.STATUS_LISTEN_FINISHED;
                } else {
                    value = prefix + String.format(BookImageView.FORMAT_REMAIN_EPISODES, chapters.size() - index - 1);
                }
            } else if (chapterIndex >= chapters.size()) {
                value = prefix + BookImageView.STATUS_LISTEN_FINISHED;
            } else {
                value = prefix + String.format(BookImageView.FORMAT_REMAIN_EPISODES, chapters.size() - chapterIndex);
            }

            prefs.putString(key, value);
        }
    }

    /**
     * The flag is set only on the holder whose id matches while isPlaying is true, and every other
     * voice holder is cleared. Passing false therefore clears all of them.
     */
    public void updateVoicePlaying(int bookId, boolean isPlaying) {
        CopyOnWriteArrayList<BookHolder> voices = this.shelfRepo.getVoiceList();
        if (voices != null) {
            for (int i = 0; i < voices.size(); ++i) {
                BookHolder holder = voices.get(i);
                holder.mIsPlayingVoice = bookId == holder.mBookId && isPlaying;
            }

        }
    }

    /**
     * Works on the record keyed by bookPath. It does nothing when the path is empty, the id is 0
     * or less, ignoreRestore is set, no record exists, or chapterIndex is not greater than the
     * record's first field. With restore set, it writes the simple form using the second field.
     * Otherwise it rewrites the full status with the stored percent, but only when LayoutCore does
     * not report a fine book.
     */
    public void restoreLocalProgress(int bookId, String bookPath, int chapterIndex, boolean restore, boolean ignoreRestore) {
        if (!StringUtil.isEmpty(bookPath)) {
            if (bookId <= 0) {
                return;
            }

            if (ignoreRestore) {
                return;
            }

            String key = this.toCacheKey(bookPath);
            String progress = ReadStatusPrefs.getInstance().getString(key, "");
            if (StringUtil.isEmpty(progress)) {
                return;
            }

            try {
                // A placeholder record "####" splits into zero fields, so reading parts[0] throws.
                // The catch below logs the exception and nothing is written.
                String[] parts = progress.split("#");
                int savedChapter = Integer.parseInt(parts[0]);
                if (chapterIndex <= savedChapter) {
                    return;
                }

                int format = Integer.parseInt(parts[1]);
                if (restore) {
                    this.saveBookProgressSimple(bookPath, chapterIndex, format);
                } else {
                    Book_Property bookProperty = LayoutCore.getFileBookProperty(bookPath);
                    boolean needRestore = bookProperty != null && bookProperty.isFineBookNotFromEbk;
                    if (!needRestore) {
                        float percent = Float.parseFloat(parts[2]);
                        this.saveReadStatus(bookId, bookPath, chapterIndex, format, percent, false, false, false);
                    }
                }
            } catch (Exception e) {
                LOG.e(e.getMessage());
            }

        }
    }

    public boolean needsReload() {
        return this.needsReload;
    }

    /**
     * Resets the cancel flag and loads the shelf if it is empty. In a manual call the backup
     * always goes ahead through LoginGuard. An automatic call backs up only when today differs
     * from the date stored for this user and the online book count reaches the configured
     * threshold, and only when the user is logged in.
     */
    public void checkAndSync(final boolean auto) {
        this.cancelled = false;
        if (this.shelfList == null || this.shelfList.size() == 0) {
            this.loadShelf();
        }

        boolean needBackup = true;
        if (auto) {
            String today = DATE.getDateYMD();
            String userName = Account.getInstance().getUserName();
            String lastDate = SPHelperTemp.getInstance().getString(userName + "_KEY_AUTO_SYNC_BOOK_DATE", "");
            // Both an unset threshold and a stored 0 become Integer.MAX_VALUE, so automatic backup
            // then needs that many online books. For example, with a threshold of 5, five online
            // books and yesterday's date stored, a backup runs; a second call on the same day
            // skips it.
            int threshold = SPHelper.getInstance().getInt("KEY_BOOKSYNC_AUTO_UPLOAD_NUM", Integer.MAX_VALUE);
            if (threshold == 0) {
                threshold = Integer.MAX_VALUE;
            }

            needBackup = !today.equals(lastDate) && this.shelfRepo.getOnlineBookNum() >= threshold;
        }

        if (needBackup) {
            if (auto) {
                if (Account.getInstance().isLoggedIn()) {
                    this.uploadBackup(auto);
                }
            } else {
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        ShelfSyncManager.this.uploadBackup(auto);
                    }
                };
                LoginGuard.checkLogin(APP.getCurrActivity(), task, 0, 500, false, LauncherByType.CloudSync);
            }
        }

    }

    /**
     * Reads the cache file through the same Util.encrypt call that saveCloudCache uses to write
     * it. It marks the result as loaded from file and deletes the file, so a cache is read only
     * once. Any failure is logged. When no cache is available, it falls back to an automatic
     * backup check.
     */
    public void loadCloudCache() {
        try {
            CloudCache cache = JSON.parseObject(Util.encrypt(FILE.read(PATH.getCloudCachePath())),
                    CloudCache.class);
            this.cloudCache = cache;
            if (cache != null) {
                cache.loadedFromFile = true;
            }

            FILE.delete(PATH.getCloudCachePath());
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }

        if (this.cloudCache == null) {
            this.checkAndSync(true);
        }

    }

    /**
     * True when a status record exists under this string's key or when some shelf book has this
     * exact path.
     */
    public boolean hasReadStatus(String bookPathOrId) {
        return !StringUtil.isEmpty(ReadStatusPrefs.getInstance().getString(this.toCacheKey(bookPathOrId), ""))
                || this.containsBookPath(bookPathOrId);
    }

    /**
     * Compares mBookPath as exact strings across top-level books and folder contents. An empty or
     * null path gives false.
     */
    public boolean containsBookPath(String bookPath) {
        if (StringUtil.isEmpty(bookPath)) {
            return false;
        }

        if (this.shelfList != null && this.shelfList.size() > 0) {
            int size = this.shelfList.size();
            for (int i = 0; i < size; ++i) {
                ShelfItem item = this.shelfList.get(i);
                if (item.item != null && item.item.type == 2) {
                    CopyOnWriteArrayList<BookHolder> books = this.getFoldBooks(item.item.name);
                    if (books != null && books.size() > 0) {
                        for (int j = 0; j < books.size(); ++j) {
                            BookHolder holder = books.get(j);
                            if (holder != null && bookPath.equals(holder.mBookPath)) {
                                return true;
                            }
                        }
                    }
                } else if (item.book != null && bookPath.equals(item.book.mBookPath)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Asks LayoutCore for the file's properties and logs how many milliseconds the lookup took. A
     * null property gives false.
     */
    public boolean isFineBook(String bookPath) {
        long start = System.currentTimeMillis();
        Book_Property bookProperty = LayoutCore.getFileBookProperty(bookPath);
        LOG.E("isFineBook", "耗时 " + (System.currentTimeMillis() - start));
        return bookProperty != null && bookProperty.isFineBookNotFromEbk;
    }

    /**
     * Writes "chapter#page#percent#commentFlag#label". In the reader case (not forShelf and a
     * non-zero id), commentFlag picks finished or latest according to empty, a pageIndex at or
     * above 858993458 gives unread, and otherwise the page label uses pageIndex + 1. For example,
     * chapter 3, page 4, percent 0.25 and flag false give "3#4#0.25#false#" followed by the page-5
     * label. In the shelf case or with id 0, the percent label is used.
     */
    public void saveReadStatus(int bookId, String bookPath, int chapterIndex, int pageIndex, float percent, boolean commentFlag, boolean forShelf, boolean empty) {
        if (!StringUtil.isEmpty(bookPath)) {
            ReadStatusPrefs prefs = ReadStatusPrefs.getInstance();
            String key = this.toCacheKey(bookPath);
            StringBuilder sb = new StringBuilder();
            sb.append(chapterIndex).append("#").append(pageIndex).append("#").append(percent).append("#")
                    .append(commentFlag).append("#");
            if (!forShelf && bookId != 0) {
                if (commentFlag) {
                    if (empty) {
                        sb.append(BookImageView.STATUS_READ_FINISHED);
                    } else {
                        sb.append(BookImageView.STATUS_READ_LATEST);
                    }
                } else if (pageIndex >= 858993458) {
                    sb.append(BookImageView.STATUS_UNREAD);
                } else {
                    sb.append(String.format(BookImageView.FORMAT_READ_PAGE, pageIndex + 1));
                }
            } else if (commentFlag) {
                sb.append(BookImageView.STATUS_READ_FINISHED);
            } else {
                sb.append(this.formatReadPercent(percent, empty, bookId == 0));
            }

            prefs.putString(key, sb.toString());
        }
    }

    /**
     * Writes "first#second#label". The label is latest when pageIndex is at least chapterIndex,
     * and otherwise shows remaining chapters equal to chapterIndex − pageIndex. For example,
     * chapterIndex 20 and pageIndex 15 give 5 remaining.
     */
    public void saveBookProgressSimple(String bookPath, int chapterIndex, int pageIndex) {
        if (!StringUtil.isEmpty(bookPath)) {
            ReadStatusPrefs prefs = ReadStatusPrefs.getInstance();
            String key = this.toCacheKey(bookPath);
            String base = chapterIndex + "#" + pageIndex + "#";
            String value;
            if (pageIndex >= chapterIndex) {
                value = base + BookImageView.STATUS_READ_LATEST;
            } else {
                value = base + String.format(BookImageView.FORMAT_REMAIN_CHAPTERS, chapterIndex - pageIndex);
            }

            prefs.putString(key, value);
        }
    }

    /**
     * Clears both the in-memory cache and the cache file.
     */
    public void clearCloudCache() {
        this.clearCloudCacheFile();
    }

    /**
     * Reloads one folder from the repository while holding the lock and stores it in foldBooks.
     * The list is returned even when foldBooks has not been loaded yet, in which case it is not
     * stored.
     */
    public CopyOnWriteArrayList<BookHolder> loadFoldBooks(String title) {
        synchronized (this.lock) {
            CopyOnWriteArrayList<BookHolder> books = this.shelfRepo.loadFolderBooks(title);
            if (this.foldBooks != null) {
                this.foldBooks.put(title, books);
            }

            return books;
        }
    }

    /**
     * Updates the path and cover of the first book whose id matches. Top-level type-1 items are
     * searched before folder contents, and the search stops at the first match.
     */
    public void updateBookPath(BookItem bookItem) {
        for (ShelfItem item : this.shelfList) {
            if (item.item.type == 1 && bookItem.mBookID == item.book.mBookId) {
                item.book.mBookPath = bookItem.mFile;
                item.book.mCoverPath = bookItem.mCoverPath;
                return;
            }
        }

        for (CopyOnWriteArrayList<BookHolder> books : this.foldBooks.values()) {
            for (BookHolder holder : books) {
                if (holder.mBookId == bookItem.mBookID) {
                    holder.mBookPath = bookItem.mFile;
                    holder.mCoverPath = bookItem.mCoverPath;
                    return;
                }
            }
        }
    }

    /**
     * Gives 0 for an empty or non-numeric string, so a bad stored value reads as unread instead of
     * throwing.
     */
    private float parseReadPercent(String percentStr) {
        if (StringUtil.isEmpty(percentStr)) {
            return 0.0F;
        } else {
            try {
                return Float.parseFloat(percentStr);
            } catch (Exception e) {
                return 0.0F;
            }
        }
    }

    /**
     * A return of true means the caller may show its dialog now. A return of false means the
     * dialog was parked and will be shown when the sync dialog closes, replacing any dialog parked
     * earlier.
     */
    public boolean deferDialog(ShelfDialog dialog) {
        if (!this.shelfSyncShowing) {
            return true;
        } else {
            this.pendingDialog = dialog;
            return false;
        }
    }

    /**
     * Uses the same key function as the writers, so the argument must be the same path or id
     * string the record was written with.
     */
    public void clearReadStatus(String bookPathOrId) {
        ReadStatusPrefs.getInstance().remove(this.toCacheKey(bookPathOrId));
    }

    /**
     * Writes the placeholder only when no record exists, so existing progress is never
     * overwritten. getReadStatus reads the placeholder back as unread or unlistened.
     */
    public void initReadStatus(String bookPathOrId) {
        if (!StringUtil.isEmpty(bookPathOrId)) {
            ReadStatusPrefs prefs = ReadStatusPrefs.getInstance();
            String key = this.toCacheKey(String.valueOf(bookPathOrId));
            String existing = prefs.getString(key, "");
            if (StringUtil.isEmpty(existing)) {
                ReadStatusPrefs.getInstance().putString(key, "####");
            }

        }
    }

    /**
     * Path keys and id keys are hashed with the same prefix, so the same source string always maps
     * to the same record.
     */
    private String toCacheKey(String source) {
        return MD5.md5("read_status_" + source);
    }

    /**
     * A percent of 1 or more gives finished; when forShelf is false, fullText chooses between
     * finished and latest. A percent of 0 or less gives unread. Other values are clamped to
     * [0.001, 0.999] and truncated to one decimal place of percent: 0.12345 becomes
     * floor(123.45)/10 = 12.3, 0.0004 becomes 0.1, and 0.9996 becomes 99.9.
     */
    private String formatReadPercent(float percent, boolean fullText, boolean forShelf) {
        if (percent >= 1.0F) {
            return forShelf ? BookImageView.STATUS_READ_FINISHED
                    : (fullText ? BookImageView.STATUS_READ_FINISHED : BookImageView.STATUS_READ_LATEST);
        } else if (percent <= 0.0F) {
            return BookImageView.STATUS_UNREAD;
        } else {
            if (percent < 0.001F) {
                percent = 0.001F;
            }

            if (percent > 0.999F) {
                percent = 0.999F;
            }

            float truncated = (float) (Math.floor(percent * 1000.0F) / 10.0);
            // Locale.CHINA fixes the decimal separator as '.', whatever the device locale is.
            String text = String.format(Locale.CHINA, "%.1f", truncated);
            return String.format(BookImageView.FORMAT_READ_PERCENT, text) + "%";
        }
    }

    /**
     * Returns "" for an empty key or when no record exists. The placeholder maps to unlistened or
     * unread according to isTts. Any other record returns its last field, so "3#4#0.25#false#X"
     * gives "X".
     */
    private String getReadStatus(String bookIdOrPath, boolean isTts) {
        if (StringUtil.isEmpty(bookIdOrPath)) {
            return "";
        } else {
            String key = this.toCacheKey(bookIdOrPath);
            String cache = ReadStatusPrefs.getInstance().getString(key, "");
            if (StringUtil.isEmpty(cache)) {
                return "";
            } else if ("####".equals(cache)) {
                return isTts ? BookImageView.STATUS_UNLISTENED : BookImageView.STATUS_UNREAD;
            } else {
                String[] parts = cache.split("#");
                return parts.length > 0 ? parts[parts.length - 1] : "";
            }
        }
    }

    /**
     * With no online books it only shows a toast, and only in a manual call. Otherwise it builds
     * the payload, compresses its UTF-8 bytes, and posts them as the multipart part "file" along
     * with a signed fileSign hash and user name. The request is sent only when both the hash and
     * the user name are non-empty. When buildBackupPayload returns null, nothing is sent and no
     * message appears.
     */
    private void uploadBackup(final boolean auto) {
        if (this.shelfRepo.getOnlineBookNum() == 0) {
            if (!auto) {
                APP.showToast(R.string.bookshelf_sync_book_empty);
            }

        } else {
            byte[] body = null;
            if (!auto) {
                ArrayMap<String, String> item = new ArrayMap<>();
                item.put("page_type", "backup");
                item.put("cli_res_type", "backup");
                item.put("status", "begin");
                BEvent.clickEvent(item, true, null);
            }

            String data = this.buildBackupPayload();
            if (data != null) {
                try {
                    body = Compressor.compress(data.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    LOG.E("log", e.getMessage());
                }

                String url = URL.appendURLParam(URL.URL_BOOKSHELF_UPLOAD) + ENABLE_SYNC_PARAM;
                RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), body);
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("file", "a.gzip", fileBody);
                String fileMD5 = MD5.fileMD5(new ByteArrayInputStream(body));
                ArrayMap<String, String> params = new ArrayMap<>();
                String userName = Account.getInstance().getUserName();
                if (!TextUtils.isEmpty(fileMD5) && !TextUtils.isEmpty(userName)) {
                    params.put("fileSign", fileMD5);
                    params.put("usr", userName);
                    AccountLogin.signWithHash(params);

                    for (String key : params.keySet()) {
                        builder.addFormDataPart(key, params.get(key));
                    }

                    Request request = new Request.Builder().url(url).post(builder.build()).build();
                    // A new client is built for each upload, with 30-second connect and write
                    // timeouts. enqueue runs the callback on OkHttp's own thread, not on the
                    // caller's thread.
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(30L, TimeUnit.SECONDS).writeTimeout(30L, TimeUnit.SECONDS).build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            if (!auto) {
                                APP.hideProgressDialog();
                                APP.showToast(R.string.backup_error_try);
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (!auto) {
                                try {
                                    APP.hideProgressDialog();
                                    String msg = response.body().string();
                                    JSONObject obj = new JSONObject(msg);
                                    if (obj.optInt("code") == 0) {
                                        APP.showToast(R.string.bookshelf_sync_backup_success);
                                    } else {
                                        APP.showToast(obj.optString("msg"));
                                    }
                                } catch (JSONException e) {
                                    LOG.E("log", e.getMessage());
                                }

                                ArrayMap<String, String> item = new ArrayMap<>();
                                item.put("page_type", "backup");
                                item.put("cli_res_type", "backup");
                                item.put("status", "finish");
                                BEvent.clickEvent(item, true, null);
                            } else {
                                // Any response to an automatic upload stores today's date for this
                                // user. That makes checkAndSync skip automatic backup for the rest
                                // of the day.
                                SPHelperTemp.getInstance().setString(Account.getInstance().getUserName()
                                        + "_KEY_AUTO_SYNC_BOOK_DATE", DATE.getDateYMD());
                                response.close();
                            }

                        }
                    });
                    if (!auto) {
                        APP.showToast(APP.getString(R.string.bookshelf_sync_backuping));
                    }

                }
            }
        }
    }

    /**
     * A manual call shows a cancellable progress dialog; cancelling sets the flag and cancels
     * whichever channel is current at that moment. The listener treats status 0 as a network error
     * and status 5 as a string reply holding code, body and msg. Any other status is ignored.
     */
    private void downloadCloudShelf(final boolean auto) {
        this.cancelled = false;
        if (!auto) {
            APP.showProgressDialog("", new APP.ProgressCancelListener() {
                @Override
                public void onCancel(Object obj) {
                    ShelfSyncManager.this.cancelled = true;
                    ShelfSyncManager.this.httpChannel.cancel();
                }
            });
        }

        this.httpChannel = new HttpChannel();
        this.httpChannel.setOnHttpEventListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpEvent event, int status, Object msg) {
                if (ShelfSyncManager.this.cancelled) {
                    return;
                }

                if (status == 0) {
                    APP.hideProgressDialog();
                    if (!auto) {
                        APP.showToast(R.string.online_net_error_tip);
                    }
                } else if (status == 5) {
                    APP.hideProgressDialog();
                    // The code starts at -1, so a reply that cannot be parsed falls through to the
                    // failure branch.
                    int code = -1;
                    String message = null;
                    String body = null;

                    try {
                        JSONObject cloudMessage = new JSONObject((String) msg);
                        code = cloudMessage.optInt("code");
                        body = cloudMessage.optString("body");
                        message = cloudMessage.optString("msg");
                    } catch (JSONException e) {
                        LOG.E("log", e.getMessage());
                    }

                    // 20711 is the value of CODE_EMPTY_BOOKSHELF.
                    if (code == 20711) {
                        if (!auto) {
                            APP.showToast(R.string.bookshelf_sync_restore_book_empty);
                        }
                    } else if (code == 0) {
                        if (auto && !ShelfSyncManager.this.resumed) {
                            // shelf is not visible yet: keep the result until it is resumed
                            ShelfSyncManager.this.cloudCache = new CloudCache();
                            ShelfSyncManager.this.cloudCache.cacheBody = body;
                            ShelfSyncManager.this.cloudCache.cacheMessage = message;
                            ShelfSyncManager.this.saveCloudCache();
                        } else {
                            ShelfSyncManager.this.showSyncDialog(message, body, false, auto);
                        }
                    } else if (!auto) {
                        APP.showToast(APP.getString(R.string.bookshelf_sync_restore_fail));
                    }
                }
            }
        });
        String url = URL.appendURLParam(URL.URL_BOOKSHELF_DOWNLOAD) + ENABLE_SYNC_PARAM;
        this.httpChannel.downloadString(url);
    }

    /**
     * Does nothing in teenagers mode. When the local shelf has books, the dialog offers merge
     * (press 2, MODE_ALL) or replace (press 3, MODE_SHELF). When the local shelf is empty in an
     * automatic call, it offers only restore. When it is empty in a manual call, the restore runs
     * at once with no dialog. The cache file is deleted as soon as the dialog is shown, because
     * the click listener has already captured the body.
     */
    private void showSyncDialog(final String message, final String body, final boolean fromCache, final boolean auto) {
        if (TeenagersModeManager.getInstance().isTeenagersMode()) {
            return;
        }

        if (this.shelfList == null || this.shelfList.size() == 0) {
            this.loadShelf();
        }

        SyncBackupDialog dialog = new SyncBackupDialog();
        String pageStr;
        if (this.shelfList != null && this.shelfList.size() != 0) {
            this.shelfSyncShowing = true;
            GlobalFieldRely.isShowShelfSync = true;
            dialog.show(true, message, new SyncBackupDialog.OnClickListener() {
                @Override
                public void onClick(int pressType) {
                    boolean handled;
                    String action;
                    if (pressType == 2) {
                        ShelfSyncManager.this.restoreFromCloud(body, ShelfSyncManager.MODE_ALL, fromCache, auto);
                        action = "hold";
                        handled = true;
                    } else if (pressType != 3) {
                        action = pressType == 1 ? "cancel" : "";
                        handled = false;
                    } else {
                        ShelfSyncManager.this.restoreFromCloud(body, ShelfSyncManager.MODE_SHELF, fromCache, auto);
                        action = "empty";
                        handled = true;
                    }

                    // When a cached offer is declined, the automatic backup check runs instead, so
                    // the local shelf is backed up after all.
                    if (!handled && fromCache) {
                        ShelfSyncManager.this.checkAndSync(true);
                    }

                    ShelfSyncManager.this.reportSyncWindowEvent(auto, action, "同步书籍备份弹窗1");
                    ShelfSyncManager.this.shelfSyncShowing = false;
                    GlobalFieldRely.isShowShelfSync = false;
                    // Shows the one dialog parked through deferDialog, if there is one, now that
                    // the sync dialog has closed.
                    if (ShelfSyncManager.this.pendingDialog != null) {
                        ShelfSyncManager.this.pendingDialog.show();
                        ShelfSyncManager.this.pendingDialog = null;
                    }

                }
            }, null);
            ArrayMap<String, String> map = new ArrayMap<>();
            pageStr = "backup_set-书籍备份设置页面";
            if (auto) {
                pageStr = "bookshelf-书架";
            }

            map.put("page_type", pageStr);
            map.put("page_name", auto ? "书架" : "书籍备份设置页面");
            map.put("cli_res_type", "expose");
            map.put("block_type", "window");
            map.put("block_name", "同步书籍备份弹窗1");
            BEvent.showEvent(map, true, null);
        } else if (auto) {
            this.shelfSyncShowing = true;
            GlobalFieldRely.isShowShelfSync = true;
            dialog.show(false, message, new SyncBackupDialog.OnClickListener() {
                @Override
                public void onClick(int pressType) {
                    boolean handled;
                    String action;
                    if (pressType == 3) {
                        ShelfSyncManager.this.restoreFromCloud(body, ShelfSyncManager.MODE_SHELF, fromCache, auto);
                        action = "recovery";
                        handled = true;
                    } else {
                        action = pressType == 1 ? "cancel" : "";
                        handled = false;
                    }

                    if (!handled && fromCache) {
                        ShelfSyncManager.this.checkAndSync(true);
                    }

                    ShelfSyncManager.this.reportSyncWindowEvent(auto, action, "同步书籍备份弹窗2");
                    ShelfSyncManager.this.shelfSyncShowing = false;
                    GlobalFieldRely.isShowShelfSync = false;
                    if (ShelfSyncManager.this.pendingDialog != null) {
                        ShelfSyncManager.this.pendingDialog.show();
                        ShelfSyncManager.this.pendingDialog = null;
                    }

                }
            }, null);
            ArrayMap<String, String> map2 = new ArrayMap<>();
            pageStr = "backup_set-书籍备份设置页面";
            if (auto) {
                pageStr = "bookshelf-书架";
            }

            map2.put("page_type", pageStr);
            map2.put("page_name", auto ? "书架" : "书籍备份设置页面");
            map2.put("cli_res_type", "expose");
            map2.put("block_type", "window");
            map2.put("block_name", "同步书籍备份弹窗2");
            BEvent.showEvent(map2, true, null);
        } else {
            this.restoreFromCloud(body, MODE_SHELF, fromCache, auto);
        }

        this.clearCloudCacheFile();
    }

    /**
     * The caller passes its auto flag as fromShelf, which picks between the shelf and the
     * backup-settings page labels.
     */
    private void reportSyncWindowEvent(boolean fromShelf, String action, String blockName) {
        ArrayMap<String, String> item = new ArrayMap<>();
        item.put("cli_res_type", action);
        item.put("page_type", fromShelf ? "bookshelf-书架" : "backup_set-书籍备份设置页面");
        item.put("page_name", fromShelf ? "书架" : "书籍备份设置页面");
        item.put("block_type", "window");
        item.put("block_name", blockName);
        BEvent.clickEvent(item, true, null);
    }

    /**
     * Passes the body string from the download reply to downloadBytes. Status 0 fails, and status
     * 6 carries bytes. Those bytes are decompressed, passed through Util.encrypt, parsed into
     * shelf items, merged by pullMode, saved through the repository and reloaded. Any exception on
     * that path shows the failure message. When nextStep is set, an automatic backup check follows
     * a successful restore.
     */
    private void restoreFromCloud(final String jsonBody, final int pullMode, final boolean nextStep, final boolean fromEvent) {
        ArrayMap<String, String> item = new ArrayMap<>();
        item.put("page_type", "recovery");
        item.put("cli_res_type", "recovery");
        item.put("status", "begin");
        BEvent.clickEvent(item, true, null);
        APP.showToast(R.string.bookshelf_sync_restoring);
        this.restoring = true;
        this.httpChannel = new HttpChannel();
        this.httpChannel.setOnHttpEventListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpEvent event, int status, Object msg) {
                if (ShelfSyncManager.this.cancelled) {
                    return;
                }

                // A cancelled event returns before this line, so in that case restoring stays
                // true.
                ShelfSyncManager.this.restoring = false;
                int failTip = R.string.bookshelf_sync_restore_bookshelf_fail;
                if (status == 0) {
                    APP.showToast(!fromEvent ? R.string.bookshelf_sync_restore_fail : failTip);
                } else if (status == 6) {
                    try {
                        byte[] data = Compressor.decompress((byte[]) msg);
                        List<ShelfItem> list = ShelfSyncManager.this.mergeShelfList(
                                JSON.parseArray(Util.encrypt(new String(data, "UTF-8")), ShelfItem.class),
                                pullMode);
                        ShelfSyncManager.this.shelfRepo.saveShelfList(list);
                        ShelfSyncManager.this.loadShelf();
                        APP.hideProgressDialog();
                        APP.showToast(fromEvent ? R.string.bookshelf_sync_restore_success_tip2
                                : R.string.bookshelf_sync_restore_success);
                        if (ShelfSyncManager.this.resumed) {
                            APP.sendEmptyMessage(10112);
                        }

                        ArrayMap<String, String> finish = new ArrayMap<>();
                        finish.put("page_type", "recovery");
                        finish.put("cli_res_type", "recovery");
                        finish.put("status", "finish");
                        BEvent.clickEvent(finish, true, null);
                        if (nextStep) {
                            ShelfSyncManager.this.checkAndSync(true);
                        }
                    } catch (Exception e) {
                        LOG.E("log", e.getMessage());
                        APP.showToast(!fromEvent ? R.string.bookshelf_sync_restore_fail : failTip);
                    }
                }
            }
        });
        this.httpChannel.downloadBytes(jsonBody);
    }

    /**
     * Works on the record written by saveChapterProgress and keyed by book id. It changes nothing
     * unless chapterIndex is greater than the first field. For format 26, the remaining count is
     * chapterIndex minus the second field, and it is finished when the second field is at least
     * chapterIndex. For example, "10#4#…" with chapterIndex 12 gives "12#4#" and 8 remaining.
     */
    public void updateReadProgressForward(int bookId, int chapterIndex, int format) {
        if (bookId <= 0) {
            return;
        }

        String key = this.toCacheKey(String.valueOf(bookId));
        String cache = ReadStatusPrefs.getInstance().getString(key, "");
        if (StringUtil.isEmpty(cache)) {
            return;
        }

        try {
            String[] parts = cache.split("#");
            int savedChapter = Integer.parseInt(parts[0]);
            int savedFormat = Integer.parseInt(parts[1]);
            if (chapterIndex <= savedChapter) {
                return;
            }

            String prefix = chapterIndex + "#" + savedFormat + "#";
            String value;
            int offset;
            if (format == 26) {
                if (savedFormat >= chapterIndex) {
                    value = prefix + BookImageView.STATUS_LISTEN_FINISHED;
                } else {
                    value = prefix + String.format(BookImageView.FORMAT_REMAIN_EPISODES, chapterIndex - savedFormat);
                }
            } else {
                String tail = parts[2];
                if (BookImageView.STATUS_LISTEN_FINISHED.equals(tail)) {
                    offset = 0;
                } else {
                    // The digits in the old label are taken as the count left before. For example,
                    // a label whose digits are 6, with stored first field 10 and chapterIndex 12,
                    // becomes 6 + 2 = 8 remaining.
                    offset = Integer.parseInt(tail.replaceAll("[^0-9]", ""));
                }

                value = prefix + String.format(BookImageView.FORMAT_REMAIN_EPISODES, offset + (chapterIndex - savedChapter));
            }

            ReadStatusPrefs.getInstance().putString(key, value);
        } catch (Exception e) {
            LOG.e(e.getMessage());
        }

    }

    /**
     * First removes duplicate ids from the remote list. Mode 1 returns the remote list unchanged,
     * so the local shelf is replaced. When the remote list is empty or no shelf is loaded, the
     * local shelfList is returned. Otherwise matching remote entries are swapped for the local
     * objects, in remote order, and the local items left unmatched are appended after them.
     * Matched books are removed from shelfList and foldBooks as the merge runs.
     */
    private List<ShelfItem> mergeShelfList(List<ShelfItem> where, int mode) {
        if (where != null && !where.isEmpty()) {
            this.dedupeShelfList(where);
        }

        if (mode == 1) {
            return where;
        } else if (where != null && where.size() != 0 && this.shelfList != null) {
            HashMap<String, ArrayList<BookHolder>> foldedRemoves = new HashMap<>();

            // drop remote books of unsupported types
            for (int destPos = where.size() - 1; destPos >= 0; --destPos) {
                // Runs backwards so that removing an entry does not shift entries not yet visited.
                // A remote folder that keeps books is recorded by name, so a local folder with the
                // same name can be joined into it later.
                ShelfItem remain = where.get(destPos);
                if (remain.item.type == 2) {
                    ArrayList<BookHolder> folder = remain.folder;

                    for (int j = folder.size() - 1; j >= 0; --j) {
                        if (folder.get(j).mBookType > 27) {
                            folder.remove(j);
                        }
                    }

                    if (folder.size() > 0) {
                        foldedRemoves.put(remain.item.name, folder);
                    } else {
                        where.remove(destPos);
                    }
                } else if (remain.book.mBookType > 27) {
                    where.remove(destPos);
                }
            }

            // Indexes local top-level books by id, skipping id 0, and folder books by id, keeping
            // only ids above 0. With a duplicate id, the later entry overwrites the earlier one.
            SparseArray<ShelfItem> localItems = new SparseArray<>(this.shelfList.size());
            SparseArray<FoldedBookRef> localFolded = new SparseArray<>(this.foldBooks.size() * 2);

            for (ShelfItem local : this.shelfList) {
                if (local.item.type == 1) {
                    int localId = local.book.mBookId;
                    if (localId != 0) {
                        localItems.put(localId, local);
                    }
                }
            }

            for (String folderName : this.foldBooks.keySet()) {
                for (BookHolder holder : this.foldBooks.get(folderName)) {
                    if (holder.mBookId > 0) {
                        FoldedBookRef ref = new FoldedBookRef();
                        ref.bookKey = folderName;
                        ref.holder = holder;
                        localFolded.put(holder.mBookId, ref);
                    }
                }
            }

            // replace remote entries by the matching local ones
            for (int i = 0; i < where.size() && (localItems.size() > 0 || localFolded.size() > 0); ++i) {
                // The loop stops as soon as both indexes are empty. add(j, x) followed by remove(j
                // + 1) swaps an entry in place, keeping its remote position. Each matched local
                // book is removed from its local structure so it is not appended again below.
                ShelfItem remote = where.get(i);
                if (remote.item.type == 2) {
                    ArrayList<BookHolder> folder = where.get(i).folder;

                    for (int j = 0; j < folder.size(); ++j) {
                        BookHolder holder = folder.get(j);
                        int index = localItems.indexOfKey(holder.mBookId);
                        if (index >= 0) {
                            ShelfItem local = localItems.valueAt(index);
                            this.shelfList.remove(local);
                            folder.add(j, local.book);
                            folder.remove(j + 1);
                        } else {
                            int refIndex = localFolded.indexOfKey(holder.mBookId);
                            if (refIndex >= 0) {
                                FoldedBookRef ref = localFolded.valueAt(refIndex);
                                localFolded.remove(holder.mBookId);
                                this.foldBooks.get(ref.bookKey).remove(ref.holder);
                                folder.add(j, ref.holder);
                                folder.remove(j + 1);
                            }
                        }
                    }
                } else {
                    int index = localItems.indexOfKey(remote.book.mBookId);
                    if (index >= 0) {
                        ShelfItem local = localItems.valueAt(index);
                        this.shelfList.remove(local);
                        where.add(i, local);
                        where.remove(i + 1);
                    } else {
                        int refIndex = localFolded.indexOfKey(remote.book.mBookId);
                        if (refIndex >= 0) {
                            FoldedBookRef ref = localFolded.valueAt(refIndex);
                            this.foldBooks.get(ref.bookKey).remove(ref.holder);
                            ShelfItem newItem = new ShelfItem();
                            newItem.book = ref.holder;
                            newItem.item = new ShelfItemInfo();
                            newItem.item.type = 1;
                            where.add(i, newItem);
                            where.remove(i + 1);
                        }
                    }
                }
            }

            // append what is left on the local shelf
            for (int i = 0; i < this.shelfList.size(); ++i) {
                // Only local items with no remote match are left. For example, if the remote
                // folder "A" holds [1,2] and the local folder "A" holds [2,3], then 2 was swapped
                // into place above and 3 is appended to the remote folder, giving [1,2,3]. The
                // local folder row itself is not added.
                ShelfItem itemNode = this.shelfList.get(i);
                ShelfItemInfo info = itemNode.item;
                int type = info.type;
                if (type == 1) {
                    where.add(itemNode);
                } else if (type == 2) {
                    itemNode.folder = this.copyBooks(this.foldBooks.get(info.name));
                    if (foldedRemoves.containsKey(itemNode.item.name)) {
                        foldedRemoves.get(itemNode.item.name).addAll(itemNode.folder);
                    } else if (itemNode.folder.size() > 0) {
                        where.add(itemNode);
                    }
                }
            }

            return where;
        } else {
            return this.shelfList;
        }
    }

    /**
     * Makes a shallow copy: the list is new but the holders are shared. A null source gives null.
     */
    private ArrayList<BookHolder> copyBooks(CopyOnWriteArrayList<BookHolder> source) {
        if (source == null) {
            return null;
        } else {
            ArrayList<BookHolder> card = new ArrayList<>();

            for (BookHolder entry : source) {
                card.add(entry);
            }

            return card;
        }
    }

    /**
     * Keeps only books with a non-zero id, and only folders that still hold at least one such
     * book. It assigns the filtered folder to the live shelf item's folder field. It returns null
     * when nothing qualifies, and uploadBackup then sends nothing.
     */
    private String buildBackupPayload() {
        ArrayList<ShelfItem> list = new ArrayList<>();

        for (int i = 0; i < this.shelfList.size(); ++i) {
            ShelfItem item = this.shelfList.get(i);
            if (item == null) {
                continue;
            }

            if (item.item.type == 2) {
                CopyOnWriteArrayList<BookHolder> books = this.foldBooks.get(item.item.name);
                if (books == null) {
                    continue;
                }

                ArrayList<BookHolder> folder = new ArrayList<>();

                for (int j = 0; j < books.size(); ++j) {
                    if (books.get(j).mBookId != 0) {
                        folder.add(books.get(j));
                    }
                }

                if (folder.size() > 0) {
                    item.folder = folder;
                    list.add(item);
                }
            } else if (item.book.mBookId != 0) {
                list.add(item);
            }
        }

        if (list.size() == 0) {
            return null;
        } else {
            return Util.encrypt(JSON.toJSONString(list));
        }
    }

    /**
     * Keeps the first occurrence of each id across top-level items and folders, in list order, and
     * drops null entries and folders left empty. For example, [book 5, folder F [5, 7], book 7]
     * becomes [book 5, folder F [7]].
     */
    private void dedupeShelfList(List<ShelfItem> target) {
        ArrayList<Integer> seenIds = new ArrayList<>();
        Iterator<ShelfItem> itemIt = target.iterator();

        while (itemIt.hasNext()) {
            ShelfItem shelfItem = itemIt.next();
            if (shelfItem == null) {
                itemIt.remove();
            } else if (shelfItem.item.type == 2) {
                ArrayList<BookHolder> folderBooks = shelfItem.folder;
                Iterator<BookHolder> bookIt = folderBooks.iterator();

                while (bookIt.hasNext()) {
                    BookHolder holder = bookIt.next();
                    if (holder == null) {
                        bookIt.remove();
                    } else if (seenIds.contains(holder.mBookId)) {
                        bookIt.remove();
                    } else {
                        seenIds.add(holder.mBookId);
                    }
                }

                if (folderBooks.isEmpty()) {
                    itemIt.remove();
                }
            } else if (!seenIds.contains(shelfItem.book.mBookId)) {
                seenIds.add(shelfItem.book.mBookId);
            } else {
                itemIt.remove();
            }
        }

    }

    /**
     * Used by filter 9.
     */
    private boolean isBookIdZero(BookHolder holder) {
        return holder.mBookId == 0;
    }

    /**
     * Null holders never match. Filter 0, and any code outside 1 to 9, matches everything.
     */
    private boolean matchesFilter(int filterType, BookHolder holder) {
        if (holder == null) {
            return false;
        } else {
            switch (filterType) {
                case 1:
                    return this.isUpdatedWithinThreeDays(holder);
                case 2:
                    return this.isUpdatedWithinWeek(holder);
                case 3:
                    return this.isNotStarted(holder);
                case 4:
                    return this.isReadingNow(holder);
                case 5:
                    return this.isFinished(holder);
                case 6:
                    return this.isPurchased(holder);
                case 7:
                    return this.isNotPurchased(holder);
                case 8:
                    return this.isPriceRemind(holder);
                case 9:
                    return this.isBookIdZero(holder);
                default:
                    return true;
            }
        }
    }

    /**
     * Appends to filteredList; rebuildDisplayList clears it first. Filter 0 copies the top-level
     * rows unchanged, folders included. Any other filter turns matching folder books into
     * standalone type-1 rows with a fixed name and never shows the folder rows themselves. Folders
     * with an empty name are skipped.
     */
    private void filterDisplayList(int filterType) {
        if (this.shelfList != null && this.shelfList.size() > 0) {
            if (filterType == 0) {
                this.filteredList.addAll(this.shelfList);
                return;
            }

            for (ShelfItem item : this.shelfList) {
                if (item.item != null && item.item.type == 2 && !TextUtils.isEmpty(item.item.name)) {
                    for (BookHolder bookHolder : getInstance().getFoldBooks(item.item.name)) {
                        if (this.matchesFilter(filterType, bookHolder)) {
                            ShelfItem filteredItem = new ShelfItem();
                            filteredItem.book = bookHolder;
                            ShelfItemInfo info = new ShelfItemInfo();
                            info.name = "书架";
                            info.type = 1;
                            filteredItem.item = info;
                            this.filteredList.add(filteredItem);
                        }
                    }
                    continue;
                }

                if (item.item != null && item.item.type == 1) {
                    BookHolder book = item.book;
                    if (book != null && this.matchesFilter(filterType, book)) {
                        this.filteredList.add(item);
                    }
                }
            }
        }
    }

    /**
     * lastUpdateTime is read as epoch seconds and compared with the current time in seconds. For
     * example, an update 100000 seconds ago matches and one 300000 seconds ago does not. A
     * non-numeric value throws NumberFormatException, and it is not caught here.
     */
    private boolean isUpdatedWithinThreeDays(BookHolder holder) {
        String lastUpdate = holder.lastUpdateTime;
        if (TextUtils.isEmpty(lastUpdate)) {
            return false;
        } else {
            long updated = Long.parseLong(lastUpdate);
            long now = System.currentTimeMillis() / 1000L;
            return now - updated < 259200L;
        }
    }

    /**
     * The same test as the three-day filter, with a 604800-second window.
     */
    private boolean isUpdatedWithinWeek(BookHolder holder) {
        String lastUpdate = holder.lastUpdateTime;
        if (TextUtils.isEmpty(lastUpdate)) {
            return false;
        } else {
            long updated = Long.parseLong(lastUpdate);
            long now = System.currentTimeMillis() / 1000L;
            return now - updated < 604800L;
        }
    }

    /**
     * An empty status counts as not started, as do the unread and unlistened labels.
     */
    private boolean isNotStarted(BookHolder holder) {
        String readStatus = holder.mReadPositionStr;
        return TextUtils.isEmpty(readStatus) ? true
                : (BookImageView.STATUS_UNREAD.equals(readStatus) ? true : BookImageView.STATUS_UNLISTENED.equals(readStatus));
    }

    private boolean isFinished(BookHolder holder) {
        String readStatus = holder.mReadPositionStr;
        return TextUtils.isEmpty(readStatus) ? false
                : (BookImageView.STATUS_READ_FINISHED.equals(readStatus) ? true
                : (BookImageView.STATUS_READ_LATEST.equals(readStatus) ? true
                : BookImageView.STATUS_LISTEN_FINISHED.equals(readStatus)));
    }

    /**
     * Everything that is neither not started nor finished, such as a page or percent label.
     */
    private boolean isReadingNow(BookHolder holder) {
        return !this.isNotStarted(holder) && !this.isFinished(holder);
    }

    /**
     * Purchased only when the text parses as true, ignoring case. An empty value counts as neither
     * purchased nor not purchased.
     */
    private boolean isPurchased(BookHolder holder) {
        String purchased = holder.mIsPurchased;
        return TextUtils.isEmpty(purchased) ? false : Boolean.parseBoolean(purchased);
    }

    private boolean isNotPurchased(BookHolder holder) {
        String purchased = holder.mIsPurchased;
        return TextUtils.isEmpty(purchased) ? false : !Boolean.parseBoolean(purchased);
    }

    /**
     * Scans the latest price-remind list for a matching book id. The list is brought up to date by
     * refreshIfNeeded.
     */
    private boolean isPriceRemind(BookHolder holder) {
        List<PriceRemindBook> remindList = PriceRemindManager.getInstance().getLastPriceRemindBooks();
        if (remindList != null && remindList.size() > 0) {
            for (PriceRemindBook remindBook : remindList) {
                if (remindBook.bookId == holder.mBookId) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Null holders and empty statuses also count as done here, so getShelfData drops them.
     */
    private boolean isReadDoneHolder(BookHolder holder) {
        if (holder == null) {
            return true;
        } else {
            String status = holder.mReadPositionStr;
            return TextUtils.isEmpty(status) ? true
                    : (BookImageView.STATUS_LISTEN_FINISHED.equals(status) ? true
                    : (BookImageView.STATUS_READ_LATEST.equals(status) ? true
                    : BookImageView.STATUS_READ_FINISHED.equals(status)));
        }
    }

    private boolean isPlaceholderStatusHolder(BookHolder holder) {
        if (holder == null) {
            return true;
        } else {
            String status = holder.mReadPositionStr;
            return TextUtils.isEmpty(status) ? true
                    : (BookImageView.STATUS_UNLISTENED.equals(status) ? true : BookImageView.STATUS_UNREAD.equals(status));
        }
    }

    /**
     * Null holders, id 0, type 28 and chapter-download books are all treated as invalid.
     */
    private boolean isInvalidHolder(BookHolder holder) {
        return holder == null || holder.mBookId == 0
                || (holder.mBookType == 28 || BookUtils.isChapterDownload(holder.mDownTotalSize));
    }

    /**
     * Type 26 adds "&type=2" and type 27 adds "&type=1" to the voice cover address. Other types
     * use the cover download address, or "" when the id is 0. A non-empty result gets "&p5="
     * followed by the LCD type; for example, type 1 with id 0 returns "" with no suffix.
     */
    public static String buildCoverUrl(int bookType, int bookId) {
        String cover;
        if (bookType != 26) {
            if (bookType != 27) {
                cover = bookId == 0 ? "" : URL.URL_COVER_DOWNLOAD + bookId;
            } else {
                cover = URL.URL_VOICE_COVER + bookId + "&type=1";
            }
        } else {
            cover = URL.URL_VOICE_COVER + bookId + "&type=2";
        }

        if (!TextUtils.isEmpty(cover)) {
            cover = cover + "&p5=" + DeviceInfor.getLCDType();
        }

        return cover;
    }

    /**
     * The order matters: rebuildDisplayList reads shelfList and foldBooks, so both must be
     * assigned first. The dirty flag is cleared last, while the lock is still held.
     */
    private void loadShelf() {
        synchronized (this.lock) {
            this.shelfRepo.refresh();
            this.shelfList = this.shelfRepo.getShelfList();
            this.foldBooks = this.shelfRepo.getFoldBooks();
            this.tempShelfList = this.shelfRepo.getShelfTempList();
            this.rebuildDisplayList();
            this.needsReload = false;
        }
    }

    /**
     * Nothing reloads right away; the next refreshIfNeeded call performs the reload.
     */
    public void markDirty() {
        this.needsReload = true;
    }

    /**
     * Returns "" for a null holder or for a non-zero type outside the allowed list. For non-audio
     * books, a chapter download with no position, or with a first position of 0, is unread, as is
     * any other book with percent 0 and no position. Otherwise the stored label is looked up by id
     * for audio and by path for everything else.
     */
    public String getReadStatusText(BookHolder holder) {
        if (holder == null) {
            return "";
        } else {
            int bookType = holder.mBookType;
            boolean isVoice = getInstance().isVoiceType(bookType);
            int bookId = holder.mBookId;
            String bookPath = holder.mBookPath;
            if (bookType != 0 && !getInstance().isSyncableType(bookType)) {
                return "";
            } else {
                if (bookType != 27 && bookType != 26) {
                    if (BookUtils.isChapterDownload(holder.mDownTotalSize)) {
                        if (StringUtil.isEmpty(holder.mReadPosition)) {
                            return BookImageView.STATUS_UNREAD;
                        }

                        if (BookUtils.parsePosition(holder.mReadPosition)[0] == 0) {
                            return BookImageView.STATUS_UNREAD;
                        }
                    } else if (this.parseReadPercent(holder.mReadPercent) == 0.0F && StringUtil.isEmpty(holder.mReadPosition)) {
                        return BookImageView.STATUS_UNREAD;
                    }
                }

                return this.getReadStatus(isVoice ? String.valueOf(bookId) : bookPath, isVoice);
            }
        }
    }

    /**
     * Reuses the same list object, clearing and refilling it, so anyone holding the reference sees
     * its contents change.
     */
    private void rebuildDisplayList() {
        if (this.filteredList == null) {
            this.filteredList = new ArrayList<>();
        } else {
            this.filteredList.clear();
        }

        this.filterDisplayList(this.filterType);
    }

    /**
     * Creates the parent directories and then writes the transformed JSON. loadedFromFile is
     * excluded from serialization, so loadCloudCache sets it when reading.
     */
    public void saveCloudCache() {
        if (this.cloudCache != null) {
            File cacheFile = new File(PATH.getCloudCachePath());
            cacheFile.getParentFile().mkdirs();
            FILE.writeFile(Util.encrypt(JSON.toJSONString(this.cloudCache)).getBytes(), PATH.getCloudCachePath());
        }

    }

    /**
     * Clears the in-memory cache as well as the file.
     */
    public void clearCloudCacheFile() {
        this.cloudCache = null;
        FILE.delete(PATH.getCloudCachePath());
    }

    /**
     * Remembers which folder a book came from, so mergeShelfList can remove it from the right list
     * in foldBooks.
     */
    public static class FoldedBookRef {
        public String bookKey;
        public BookHolder holder;

    }

    /**
     * Holds the body and msg fields of a successful download reply until the shelf is resumed.
     */
    public static class CloudCache {
        public String cacheBody;
        public String cacheMessage;
        @JSONField(
                serialize = false
        )
        public boolean loadedFromFile;

    }

    /**
     * The JSON names set here are the field names used in the backup and restore payloads. The
     * folder field is filled only while building or merging those payloads; live folder contents
     * stay in foldBooks.
     */
    public static class ShelfItem {
        @JSONField(
                name = "book"
        )
        public BookHolder book;
        @JSONField(
                name = "folder"
        )
        public ArrayList<BookHolder> folder;
        @JSONField(
                name = "item"
        )
        public ShelfItemInfo item;

    }

    /** Serialized books (type 24) are read from their own .zyepub files, chapter by chapter. */
    public boolean isSerialFile(String path) {
        // A case-sensitive suffix check; a null path gives false.
        return path != null && path.endsWith(".zyepub");
    }

    public boolean isSerialType(int type) {
        return type == 24;
    }

    /**
     * Remembers where a serialized book was left: chapter, position in it, and whether the end of
     * the book (or of what is published so far) was reached. The shelf shows it on the next load.
     */
    public void saveSerialProgress(int bookId, String path, int chapterCount, int chapterId, float percent,
            boolean readToEnd, boolean serialUpdated, boolean bookEnd) {
        // Stores "chapterId,percent,chapterCount" under a key built from the book id. The read-end
        // flag is true only when the end was reached and the serial was not updated. markDirty
        // makes the next refreshIfNeeded reload the shelf.
        SPHelper.getInstance().setString("serial_progress_" + bookId, chapterId + "," + percent + "," + chapterCount);
        SPHelper.getInstance().setBoolean("serial_read_end_" + bookId, readToEnd && !serialUpdated);
        markDirty();
    }

    /** Address of a book's cover on the server; audio books (types 26 and 27) have their own. */
    public static String getCoverUrl(int bookType, int bookId) {
        // Unlike buildCoverUrl, this adds no type or LCD suffix and still returns an address when
        // the id is 0.
        if (bookType == 26 || bookType == 27) {
            return URL.URL_VOICE_COVER + bookId;
        }
        return URL.URL_COVER_DOWNLOAD + bookId;
    }

    public static String getRecBookCoverUrl(int bookType, int bookId) {
        // Returns the same address as getCoverUrl.
        return getCoverUrl(bookType, bookId);
    }

    /** Cache key of a cover, one per book and type. */
    public static String getCoverKey(int bookType, int bookId) {
        // For example, type 1 and id 42 give "cover_1_42".
        return "cover_" + bookType + "_" + bookId;
    }

    /** Pulling the shelf down to the similar-books page; off in the preferences when disabled. */
    public boolean isPullShelfEnabled() {
        // Defaults to true when the preference has never been set.
        return SPHelper.getInstance().getBoolean("shelf_pull_enabled", true);
    }

    /** Whether the shelf shows the reading state under each cover. */
    public boolean isShowBookInfo() {
        // Defaults to true when the preference has never been set.
        return SPHelper.getInstance().getBoolean("shelf_show_book_info", true);
    }
}
