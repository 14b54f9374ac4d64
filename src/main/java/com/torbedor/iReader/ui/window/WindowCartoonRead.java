package com.torbedor.iReader.ui.window;

import android.app.Activity;

import com.torbedor.iReader.ui.view.widget.PlayTrendsView;

/**
 * The comic reading menu of one book: the cartoon menu plus the book's own state (gift,
 * bullet comments, night mode, bookshelf) and its red points.
 */
public class WindowCartoonRead extends WindowCartoonMenu {

    private final String mBookId;
    private final boolean mHasGift;
    private boolean mBuilt;
    private boolean mNight;
    private boolean mDanmuOpened;
    private boolean mNeedAdjustPadding;
    private PlayTrendsView.IEventListener mAudioListener;
    private WindowMenu_Bar.IRedPointListener mRedPointListener;
    private int mCurChapterId = -1;
    private int mCurPageId = -1;

    public WindowCartoonRead(Activity activity, String bookId, boolean hasGift) {
        super(activity);
        mBookId = bookId;
        mHasGift = hasGift;
    }

    @Override
    public void build(int flag) {
        nightMode = mNight;
        super.build(flag);
        mBuilt = true;
        if (mNeedAdjustPadding) {
            applyBottomPadding();
        }
        if (mNight) {
            startNightAnim(true);
        }
    }

    public String getBookId() {
        return mBookId;
    }

    public boolean isGiftShown() {
        return mHasGift;
    }

    public void setNightCheck(boolean isNight) {
        mNight = isNight;
    }

    /** Plays the switch of the night veil after the night mode changed while the menu is open. */
    public void refreshWhenNightChanged() {
        if (mBuilt) {
            startNightAnim(mNight);
        }
    }

    public void setCartoonDanmuCheck(boolean opened) {
        mDanmuOpened = opened;
    }

    public boolean isCartoonDanmuOpened() {
        return mDanmuOpened;
    }

    /** In landscape the bottom bar keeps clear of the navigation bar. */
    public void setNeedAdjustPadding(boolean needAdjust) {
        mNeedAdjustPadding = needAdjust;
        if (mBuilt) {
            applyBottomPadding();
        }
    }

    private void applyBottomPadding() {
        int id = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        int bottom = mNeedAdjustPadding && id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        getBottomView().setPadding(getBottomView().getPaddingLeft(), getBottomView().getPaddingTop(),
                getBottomView().getPaddingRight(), bottom);
    }

    /** Shows the "add to bookshelf" button again after the book's shelf state changed. */
    public void updateIvAddBookshelf() {
        if (mBuilt) {
            setAddBkVisible();
        }
    }

    public void setAudioShowClickListener(PlayTrendsView.IEventListener listener) {
        mAudioListener = listener;
    }

    public void setIRedPointListener(WindowMenu_Bar.IRedPointListener listener) {
        mRedPointListener = listener;
    }

    /** Keeps the chapter and page being read; the menu's seek bar follows the chapter once built. */
    public void setCurPosition(int chapterId, int pageId) {
        mCurChapterId = chapterId;
        mCurPageId = pageId;
        if (mBuilt && chapterId > 0) {
            setProgress(chapterId);
        }
    }

    public int getCurChapterId() {
        return mCurChapterId;
    }

    public int getCurPageId() {
        return mCurPageId;
    }
}
