package app.core;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.Positon;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * An open book as the reader sees it: its shelf record (book), its reading position and
 * bookmarks, and the layout engine (core) that pages it. Navigation, search and reading aloud go
 * through the engine; highlights are kept in the shelf database, and adding one is turned on by the
 * book types that support it. The user's ideas are its highlights and its percent ideas (IdeaDao),
 * read from their databases on each call.
 */
public abstract class BookContext {

    public BookItem book;
    /** The file the engine opens: the book's, or the chapter file of an online book. */
    protected final String path;
    protected LayoutCore core;
    protected String lastGotoPosition = "";
    protected boolean loading;
    protected boolean loaded;
    protected boolean closed;
    protected boolean openByOnlineRead;
    protected float scrollOffsetX;
    protected float scrollOffsetY;
    protected WeakReference<ChapterCache> ideaManager;

    public BookContext(String path) {
        this.path = path;
        BookItem item = path == null ? null : DBAdapter.getInstance().queryBook(path);
        // an online book's chapter file reads as that book, its shelf entry (BookUtils.insert)
        if (item == null && path != null && PATH.isChapPathName(path)) {
            item = DBAdapter.getInstance().queryBook("online_" + PATH.getBookIDByChapPathName(path));
        }
        if (item == null) {
            item = new BookItem();
            item.mID = -1;
            item.mFile = path;
            item.mName = FILE.getNameNoPostfix(path);
            item.mReadPosition = "";
        }
        book = item;
    }

    /** The book at path, or null when there is no such file and no shelf record for it. */
    public static BookContext create(String path) {
        if (path == null || (!FILE.isExist(path) && DBAdapter.getInstance().queryBook(path) == null)) {
            return null;
        }
        return new DefaultBook(path);
    }

    /** Deletes what reading the book left behind: its layout cache. */
    public static void clearBookData(BookItem item) {
        if (item == null || item.mFile == null) {
            return;
        }
        FILE.delete(PATH.getBookCachePathNamePostfix(item.mFile));
        FILE.delete(PATH.getBookCachePathName(item.mFile) + ".cache");
    }

    /** Removes the book from the shelf with its bookmarks and cache; the file itself stays. */
    public static void removeBook(BookItem item) {
        if (item == null) {
            return;
        }
        DBAdapter.getInstance().deleteBookMarkByBookId(item.mID);
        DBAdapter.getInstance().deleteBook(item.mFile);
        clearBookData(item);
    }

    // ------------------------------------------------------------ record and state

    public BookItem getBookItem() {
        return book;
    }

    public boolean isOpen() {
        return book != null && !closed;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Opens the book in the engine at its saved position and tells the reader: 90001 on start, 90002 when open, 90003 on failure. */
    public void load() {
        APP.sendEmptyMessage(90001);
        openParser();
        APP.sendEmptyMessage(loaded ? 90002 : 90003);
    }

    /** Opens the book in the engine; false when the engine cannot. */
    public boolean open() {
        openParser();
        return loaded;
    }

    protected void openParser() {
        if (core == null || book == null) {
            return;
        }
        loaded = core.openBook(path, getOpenBookPosition());
        closed = false;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setOpenByOnlineRead(boolean online) {
        this.openByOnlineRead = online;
    }

    public boolean isBookInvalid() {
        return book == null || !FILE.isExist(path);
    }

    public boolean isLocalBook() {
        return book != null && book.mBookID <= 0;
    }

    public boolean isSerialBook() {
        return false;
    }

    public boolean isSerialFinished() {
        return false;
    }

    public boolean isFineBook() {
        return false;
    }

    /** A serialized book bought (or free) as a whole rather than chapter by chapter. */
    public boolean isWholeBook() {
        return !(this instanceof ChapterPaidChecker);
    }

    public boolean isOnlineBook() {
        return false;
    }

    public boolean isAudioBook() {
        return false;
    }

    public boolean isLocked() {
        return false;
    }

    public boolean isBottleForbidden() {
        return false;
    }

    public int getDefaultBookType() {
        return book == null ? 0 : book.mType;
    }

    public String getCharset() {
        return null;
    }

    public String setCharset(String charset) {
        return charset;
    }

    public MediaStream getMediaStream() {
        return null;
    }

    /** Whether images keep their colours in night mode. */
    public boolean getNightModeParam() {
        return false;
    }

    public boolean isNightImageEnabled() {
        return getNightModeParam();
    }

    public boolean needCheckFont() {
        return true;
    }

    public void release() {
        closed = true;
        core = null;
    }

    // ------------------------------------------------------------ what the book allows

    public boolean canAddBookMark() {
        return true;
    }

    public boolean canHighlight() {
        return false;
    }

    public boolean canAddIdea() {
        return false;
    }

    public boolean isIdeaEntryEnabled() {
        return canAddIdea();
    }

    public boolean canSearch() {
        return true;
    }

    public boolean canReadAloud() {
        return true;
    }

    public boolean canTts() {
        return canReadAloud();
    }

    public boolean isTtsAllowed() {
        return canTts();
    }

    public boolean canShare() {
        return true;
    }

    public boolean canCopy() {
        return true;
    }

    public boolean canChangeLanguage() {
        return true;
    }

    public boolean canChangeLayout() {
        return true;
    }

    public boolean hasLayoutSetting() {
        return true;
    }

    /** Whether leaving may go on without offering similar books; false asks to offer them. */
    public boolean checkExitRecommend() {
        return true;
    }

    // ------------------------------------------------------------ layout

    /** 0 reflowed text, 1 free mode (reflowed with ads), 2 fixed pages. */
    public int getLayoutType() {
        return isFixedLayout() ? 2 : 0;
    }

    public boolean isFixedLayout() {
        return false;
    }

    public boolean isPortraitOnly() {
        return isFixedLayout();
    }

    public boolean isVerticalLayout() {
        return false;
    }

    public boolean isVLayout() {
        return isVerticalLayout();
    }

    public boolean isVerticalMode() {
        return isVerticalLayout();
    }

    public boolean isVerticalLayoutEnabled() {
        return isVerticalLayout();
    }

    public boolean hasVerticalLayoutOverride() {
        return false;
    }

    public boolean isScrollNotSupported() {
        return isFixedLayout();
    }

    public boolean isScrollUnsupported() {
        return isScrollNotSupported();
    }

    public boolean isScrollBlocked() {
        return isScrollNotSupported();
    }

    /** Called on leaving the book: the scroll offsets are reset and the read position is saved. */
    public void resetOffset(float x, float y) {
        scrollOffsetX = x;
        scrollOffsetY = y;
        saveProgress(x, y);
    }

    public void setScrollOffset(int x, int y) {
        scrollOffsetX = x;
        scrollOffsetY = y;
    }

    // ------------------------------------------------------------ engine and navigation

    public LayoutCore getCore() {
        return core;
    }

    public void setCore(LayoutCore core) {
        this.core = core;
    }

    public int getChapterCount() {
        return core == null ? 0 : core.getCatalogCount();
    }

    public int getCurrChapIndex() {
        return core == null ? 0 : core.getChapIndexCur();
    }

    public int getChapterCatalogIndex() {
        return getCurrChapIndex();
    }

    /** The engine numbers chapters from 0; the server and the catalog use the same index here. */
    public int convertChapterIndex(int chapIndex) {
        return chapIndex;
    }

    public int toChapterIndex(int chapIndex) {
        return chapIndex;
    }

    public int toChapterPos(int chapIndex) {
        return chapIndex;
    }

    public int getSectionIndex(int chapIndex) {
        return chapIndex;
    }

    /** The id of the chapter at chapIndex: chapter ids count from 1. */
    public int getChapterId(int chapIndex) {
        return chapIndex + 1;
    }

    public String getChapterName(String position) {
        return core == null ? "" : core.getChapterNameByPosition(position);
    }

    /** The book's chapters as the engine lists them in its catalog. */
    public ArrayList<ChapterItem> getChapterList(boolean refresh) {
        if (core == null) {
            return null;
        }
        ArrayList<ChapterItem> list = new ArrayList<ChapterItem>();
        for (int i = 0; i < core.getCatalogCount(); i++) {
            list.add((ChapterItem) core.getCatalogItemByPositon(i));
        }
        return list;
    }

    public Positon getPosition(String position) {
        if (core == null || position == null) {
            return null;
        }
        Positon p = new Positon();
        p.mPosition = position;
        p.mChapIndex = core.getPositionChapIndex(position);
        return p;
    }

    public int getChapterVs() {
        return 0;
    }

    public int getChapterPvs() {
        return 0;
    }

    public void onChapterListChanged() {
        if (core != null) {
            core.setCatalogUpdated();
        }
    }

    public boolean hasNextChapter() {
        return core != null && core.hasNextChap();
    }

    public boolean hasPrevChapter() {
        return core != null && core.hasPrevChap();
    }

    private boolean gotoChapter(int chapIndex) {
        if (core == null || chapIndex < 0) {
            return false;
        }
        setLastGotoPosition(getCurrReadPostion());
        return core.onGotoChap(chapIndex);
    }

    public boolean gotoNextChapter() {
        return hasNextChapter() && gotoChapter(getCurrChapIndex() + 1);
    }

    public boolean gotoPrevChapter() {
        return hasPrevChapter() && gotoChapter(getCurrChapIndex() - 1);
    }

    public boolean nextChapter() {
        return gotoNextChapter();
    }

    public boolean prevChapter() {
        return gotoPrevChapter();
    }

    public boolean seekNextChapter(int x, int y) {
        return gotoNextChapter();
    }

    public boolean seekPrevChapter(int x, int y) {
        return gotoPrevChapter();
    }

    public boolean gotoNextPage(int x, int y) {
        return core != null && core.onNextPage(x, y);
    }

    public boolean gotoPrevPage(int x, int y) {
        return core != null && core.onPrevPage(x, y);
    }

    /** Goes to the chapter with this index (the progress bar counts chapters). */
    public boolean gotoPage(int chapIndex) {
        return gotoChapter(chapIndex);
    }

    public boolean gotoPageIndex(int chapIndex) {
        return gotoChapter(chapIndex);
    }

    /** Goes to the chapter at percent (0..1) of the book. */
    public boolean gotoPercent(float percent) {
        int count = getChapterCount();
        if (count <= 0) {
            return false;
        }
        return gotoChapter(Math.min(count - 1, Math.max(0, (int) (percent * count))));
    }

    public boolean gotoProgressRatio(float ratio) {
        return gotoPercent(ratio);
    }

    public boolean gotoPosition(String position) {
        if (core == null || position == null || position.length() == 0) {
            return false;
        }
        setLastGotoPosition(getCurrReadPostion());
        return core.onGotoPosition(position);
    }

    public boolean seekTo(String position) {
        return gotoPosition(position);
    }

    public String getCurrReadPostion() {
        return core == null ? "" : core.getPosition();
    }

    /** Where the reader was before the last jump, for going back. */
    public String getLastGotoPosition() {
        return lastGotoPosition;
    }

    public void setLastGotoPosition(String position) {
        lastGotoPosition = position == null ? "" : position;
    }

    public String getOpenBookPosition() {
        return book == null || book.mReadPosition == null ? "" : book.mReadPosition;
    }

    public void setOpenBookPosition(String position) {
        if (book != null) {
            book.mReadPosition = position;
        }
    }

    // ------------------------------------------------------------ saving

    /** Keeps the engine's current position as the book's read position. */
    public void saveProgress(float x, float y) {
        if (core == null || book == null) {
            return;
        }
        book.mReadPosition = core.getPosition();
        book.mReadPercent = core.getPositionPercent();
        saveReadPosition(book.mReadPosition, x, y);
    }

    public void saveReadState(float x, float y) {
        if (isOpen()) {
            book.mReadTime = System.currentTimeMillis();
            if (book.mID == -1) {
                DBAdapter.getInstance().insertBook(book);
            } else {
                DBAdapter.getInstance().updateBook(book);
            }
        }
    }

    public void saveReadPosition(Object position, float x, float y) {
        saveReadState(x, y);
        // As BookParserBase does: with the shelf sorted by time, the book just read goes first.
        if (isOpen() && book.mID != -1 && BookSHUtil.isTimeSort()) {
            DBAdapter.getInstance().pushBookToFirstOrder(book.mID);
        }
    }

    // ------------------------------------------------------------ bookmarks

    public ArrayList<BookMark> getBookMarkList() {
        return DBAdapter.getInstance().queryBookMarksA(book.mID);
    }

    /** Whether the current page already has a bookmark. */
    public boolean isBookMarkFull(String summary, float x, float y) {
        if (core == null) {
            return false;
        }
        ArrayList<BookMark> marks = getBookMarkList();
        if (marks != null) {
            for (BookMark mark : marks) {
                if (mark.mPositon != null && core.isPositionInCurPage(mark.mPositon)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Adds a bookmark at the current page; false when the book cannot keep one. */
    public boolean addBookMark(String summary, float x, float y) {
        if (core == null || book == null || !canAddBookMark()) {
            return false;
        }
        if (book.mID == -1) {
            saveReadState(x, y);
        }
        BookMark mark = new BookMark();
        mark.mBookID = (int) book.mID;
        mark.mPositon = core.getPosition();
        mark.mSummary = summary != null ? summary : core.getPageContent();
        mark.mDate = System.currentTimeMillis();
        return DBAdapter.getInstance().insertBookMark(mark) >= 0;
    }

    public boolean deleteBookMark(BookMark mark) {
        return DBAdapter.getInstance().deleteBookMark(mark.mID);
    }

    public boolean deleteBookMarks(ArrayList<BookMark> marks) {
        return DBAdapter.getInstance().deleteBookMarks(marks);
    }

    // ------------------------------------------------------------ highlights and ideas

    public ArrayList<BookHighLight> getBookHighLight() {
        return DBAdapter.getInstance().queryHighLightsList(book.mID);
    }

    /**
     * The user's own ideas on the book as the notes panel lists them: its highlights, bare or with
     * a note, from the shelf database, and its percent ideas.
     */
    public ArrayList<LocalIdeaBean> getLocalIdeas() {
        ArrayList<LocalIdeaBean> ideas = new ArrayList<LocalIdeaBean>();
        ideas.addAll(DBAdapter.getInstance().queryHighLightsList(book.mID));
        ideas.addAll(PercentIdeaManager.getInstance().queryByBookId(book.mID));
        for (LocalIdeaBean idea : ideas) {
            formatRemark(idea);
        }
        return ideas;
    }

    /** The remark as the note rows show it: stored as the editor's html. */
    private static void formatRemark(LocalIdeaBean idea) {
        idea.remarkSimpleFormat = ZyEditorHelper.fromHtml(idea.remark);
        if (idea instanceof PercentIdeaBean) {
            ((PercentIdeaBean) idea).remarkFormat = idea.remarkSimpleFormat;
        }
    }

    public void setIdeaManager(WeakReference<ChapterCache> manager) {
        this.ideaManager = manager;
    }

    public boolean addHighlight(String text, float x, float y) {
        return false;
    }

    /** The id of the new highlight, or -1 when the book keeps none. */
    public long addHighlight(String text, int color) {
        return -1L;
    }

    public boolean addIdea(String text, float x, float y) {
        return false;
    }

    public void setHighlightColor(BookHighLight highlight, int color) {
        if (highlight != null) {
            highlight.color = color;
            DBAdapter.getInstance().updateHighLight(highlight);
        }
    }

    public void updateHighLightNote(BookHighLight highlight, String note) {
        highlight.remark = note;
        highlight.hasRemark = note != null && note.length() > 0;
        DBAdapter.getInstance().updateHighLight(highlight);
    }

    public void deleteHighlight(BookHighLight highlight) {
        DBAdapter.getInstance().deleteHighLight(highlight.id);
    }

    /** Deletes an idea of the book, a highlight or a percent idea; the idea cache sends nothing more of it. */
    public void deleteIdea(LocalIdeaBean idea) {
        if (idea == null) {
            return;
        }
        if (idea.isPercent()) {
            IdeaDao.getInstance().delete((PercentIdeaBean) idea);
        } else {
            DBAdapter.getInstance().deleteHighLight(idea.id);
        }
        ChapterCache cache = ideaManager == null ? null : ideaManager.get();
        if (cache != null) {
            ArrayList<LocalIdeaBean> deleted = new ArrayList<LocalIdeaBean>();
            deleted.add(idea);
            cache.removeIdeas(deleted);
        }
    }

    /** Stores the edited remark of an idea; syncing it is left to the caller. */
    public void updateIdeaRemark(LocalIdeaBean idea, String remark) {
        if (idea.isPercent()) {
            idea.remark = remark;
            IdeaDao.getInstance().insert((PercentIdeaBean) idea);
        } else {
            updateHighLightNote((BookHighLight) idea, remark);
        }
        formatRemark(idea);
    }

    /** Deletes all the user's ideas on the book: its highlights and its percent ideas. */
    public void clearIdeas() {
        DBAdapter.getInstance().deleteHighLightByBookId(book.mID);
        PercentIdeaManager.getInstance().deleteByBookId(book.mID);
    }

    public void reloadHighlights() {
    }

    /** Drops the current text selection. */
    public void deleteSelection() {
        if (core != null) {
            core.exitHighlight();
        }
    }
}
