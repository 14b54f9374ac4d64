package com.torbedor.iReader.JNI.runtime;

import android.graphics.Bitmap;
import android.os.Handler;

import com.torbedor.iReader.read.Book.BookMark;

import java.util.ArrayList;

import app.core.AdPageListener;
import app.core.ChapterCache;

/* Stand-in for the native reader engine (no native library here): plain Java in its place. */
/**
 * The engine's drawing companion: it knows the book's bookmarks, the selection colour and mode,
 * and the picture kept of the selected text.
 */
public class HighLighter {
    /** How text is selected: by character, by line, or by paragraph. */
    public enum SelectMode {
        character, line, paragraph
    }

    /** The reader's handler; the layout core sends it the selection (message 2000). */
    final Handler mHandler;
    private LayoutCore mCore;
    private ChapterCache mIdeaManager;
    AdPageListener mInsertAdListener;
    private ArrayList<BookMark> mBookMarks = new ArrayList<>();
    private int mSelectColor;
    private boolean mVertical;
    private boolean mNightMode;
    private int mWidth, mHeight;
    private Bitmap mPicture;

    public HighLighter(Handler handler) {
        mHandler = handler;
    }

    public void setCore(LayoutCore core) {
        mCore = core;
    }

    public void setIdeaManager(ChapterCache ideaManager) {
        mIdeaManager = ideaManager;
    }

    public void setInsertAdListener(AdPageListener listener) {
        mInsertAdListener = listener;
    }

    public void setBookMarks(ArrayList<BookMark> marks) {
        mBookMarks = marks != null ? marks : new ArrayList<BookMark>();
    }

    public ArrayList<BookMark> getBookMarks() {
        return mBookMarks;
    }

    /** Whether a bookmark points into the page shown now. */
    public boolean currPageIsHasBookMark() {
        if (mCore == null) {
            return false;
        }
        for (BookMark mark : mBookMarks) {
            if (mCore.isPositionInCurPage(mark.mPositon)) {
                return true;
            }
        }
        return false;
    }

    public void setSelectColor(int color) {
        mSelectColor = color;
    }

    public void setIsVertical(boolean vertical) {
        mVertical = vertical;
    }

    public void setNightMode(boolean night) {
        mNightMode = night;
    }

    public void setCurrentWidth(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void clearPicture() {
        if (mPicture != null) {
            mPicture.recycle();
            mPicture = null;
        }
    }

    public void recycle() {
        clearPicture();
        mBookMarks = new ArrayList<>();
        mCore = null;
    }
}
