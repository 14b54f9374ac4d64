/*
 * Base for local book parsers. Its feature switches default to off, with only bookmarks allowed,
 * and its chapter, highlight and idea data default to empty. Read state and bookmarks are kept in
 * DBAdapter through the shared book record. Subclasses supply parsing and chapter lookup through
 * the abstract methods. openAsync runs openParser on a new thread and stores the given Handler.
 * postMessage and postEmptyMessage reach the caller through that Handler until release clears it.
 */
package app.core;

import android.os.Handler;
import android.os.Message;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.Positon;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.tools.LOG;

import java.io.IOException;
import java.util.ArrayList;

public abstract class BookParserBase extends BookContext implements MediaStream {
    public Handler handler;
    /**
     * Set to 1 while an open started by openAsync is in effect; release sets it back to 0.
     */
    public int parseState;
    public Thread parseThread;

    @Override
    public ArrayList<ChapterItem> getChapterList(boolean refresh) {
        return null;
    }

    @Override
    public Positon getPosition(String position) {
        return null;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public boolean addHighlight(String text, float x, float y) {
        return false;
    }

    @Override
    public String setCharset(String charset) {
        // The charset is stored on the book record and the same value is returned.
        this.book.mCharset = charset;
        return charset;
    }

    @Override
    public boolean addIdea(String text, float x, float y) {
        return false;
    }

    public boolean isChapterMatch(Object obj, String str) {
        return false;
    }

    @Override
    public boolean canHighlight() {
        return false;
    }

    public boolean isChapterStart(Object obj) {
        return false;
    }

    @Override
    public boolean canAddIdea() {
        return false;
    }

    public abstract ChapterItem getChapterItem(Object obj);

    @Override
    public boolean canAddBookMark() {
        return true;
    }

    public abstract String getChapterTitle(String str);

    @Override
    public ArrayList<BookHighLight> getBookHighLight() {
        return null;
    }

    @Override
    public int getChapterCount() {
        return 0;
    }

    @Override
    public ArrayList<LocalIdeaBean> getLocalIdeas() {
        return null;
    }

    @Override
    public MediaStream getMediaStream() {
        return null;
    }

    @Override
    public boolean canSearch() {
        return false;
    }

    public abstract String getChapterContent(String str);

    public abstract void parseFile() throws IOException;

    @Override
    public boolean canReadAloud() {
        return false;
    }

    @Override
    public boolean canShare() {
        return false;
    }

    @Override
    public boolean isOnlineBook() {
        return false;
    }

    @Override
    public boolean isAudioBook() {
        return false;
    }

    public BookParserBase(String path) {
        super(path);
    }

    @Override
    public void saveReadState(float x, float y) {
        // Nothing is saved unless the book is open. An mID of -1 marks a book not yet in the
        // database, so it is inserted; otherwise its row is updated with the new read time.
        if (isOpen()) {
            this.book.mReadTime = System.currentTimeMillis();
            if (this.book.mID == -1) {
                DBAdapter.getInstance().insertBook(this.book);
            } else {
                DBAdapter.getInstance().updateBook(this.book);
            }
        }
    }

    @Override
    public void saveReadPosition(Object position, float x, float y) {
        if (isOpen()) {
            this.book.mReadTime = System.currentTimeMillis();
            if (this.book.mID == -1) {
                DBAdapter.getInstance().insertBook(this.book);
                // A newly inserted book returns here, so the shelf reordering below applies only
                // to books that were already stored.
                return;
            }
            DBAdapter.getInstance().updateBook(this.book);
            // When the shelf is sorted by time, the book just read is moved to the front.
            if (BookSHUtil.isTimeSort()) {
                DBAdapter.getInstance().pushBookToFirstOrder(this.book.mID);
            }
        }
    }

    @Override
    public ArrayList<BookMark> getBookMarkList() {
        return DBAdapter.getInstance().queryBookMarksA(this.book.mID);
    }

    @Override
    public String getCharset() {
        return this.book.mCharset;
    }

    @Override
    public boolean deleteBookMark(BookMark bookMark) {
        return DBAdapter.getInstance().deleteBookMark(bookMark.mID);
    }

    @Override
    public boolean deleteBookMarks(ArrayList<BookMark> arrayList) {
        return DBAdapter.getInstance().deleteBookMarks(arrayList);
    }

    public void openAsync(Handler handler2) {
        this.parseState = 1;
        this.handler = handler2;
        // openParser runs off the calling thread, and its results reach the caller only through
        // the handler stored above.
        this.parseThread = new Thread(new Runnable() {
            @Override
            public void run() {
                BookParserBase.this.openParser();
            }
        });
        this.parseThread.setName("Thread_OpenParser");
        this.parseThread.start();
    }

    public final void postMessage(Message message) {
        Handler handler2 = this.handler;
        // Once release has cleared the handler, messages are silently dropped.
        if (handler2 != null) {
            handler2.sendMessage(message);
        }
    }

    public final void postEmptyMessage(int what) {
        Handler handler2 = this.handler;
        if (handler2 != null) {
            handler2.sendEmptyMessage(what);
        }
    }

    @Override
    public void release() {
        try {
            this.parseState = 0;
            // Pending messages with code 401 are removed before the handler is cleared. If
            // openAsync was never called, the handler is null; the resulting exception is caught
            // and logged, and parseState is still 0.
            this.handler.removeMessages(401);
            this.handler = null;
        } catch (Exception e) {
            LOG.e(e);
        }
    }
}
