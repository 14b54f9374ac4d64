package app.core;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.View.box.NightShadowFrameLayout;
import com.torbedor.iReader.cartoon.danmu.model.Danmu;
import com.torbedor.iReader.cartoon.ui.ActivityCartoon;
import com.torbedor.iReader.cartoon.ui.CartoonPagerAdaper;
import com.torbedor.iReader.cartoon.view.ZoomImageView;

/**
 * Danmu (bullet comments) of the cartoon reader. The comments are drawn by the page image on
 * screen ({@link ZoomImageView}); this controller finds that page inside the bound pager or list,
 * routes sent comments to it, and pauses or resumes the scrolling with the reader's state: while
 * a finger is down, while the pages scroll, while paused or disabled, and for a short delay after
 * the menu is used.
 */
public class CartoonController {
    private static volatile boolean sTouching;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mResume = new Runnable() {
        @Override
        public void run() {
            mDelayed = false;
            updatePlaying();
        }
    };

    private View mBoundView;
    private ZoomImageView mCurrentPage;
    private boolean mDanmuOpened = true;
    private boolean mEnable = true;
    private boolean mPaused;
    private boolean mDelayed;
    private int mScrollState;
    private boolean mTouchReleased = true;
    private int mVisibility = View.VISIBLE;
    private int mVisibleCount;

    /** The pager or list whose on-screen page gets the danmu. */
    public void bindView(View view) {
        mBoundView = view;
        mCurrentPage = null;
        updatePlaying();
    }

    public void setDanmuOpened(boolean opened) {
        mDanmuOpened = opened;
        ZoomImageView page = findCurrentPage();
        if (page != null) {
            page.setDanmuShown(opened && mVisibility == View.VISIBLE);
        }
        updatePlaying();
    }

    /** Shows the danmu of the page on screen (mode is the caller's reason code, unused). */
    public void show(ActivityCartoon activity, NightShadowFrameLayout layout, int mode) {
        mVisibility = View.VISIBLE;
        ZoomImageView page = findCurrentPage();
        if (page != null) {
            page.setDanmuShown(mDanmuOpened);
        }
        updatePlaying();
    }

    public static void beginTouch() {
        sTouching = true;
    }

    public static void endTouch() {
        sTouching = false;
    }

    /** The page image on screen, or null when none is. */
    public Object getCurrentPage() {
        return findCurrentPage();
    }

    public void setVisibility(int visibility) {
        mVisibility = visibility;
        ZoomImageView page = findCurrentPage();
        if (page != null) {
            page.setDanmuShown(mDanmuOpened && visibility == View.VISIBLE);
        }
        updatePlaying();
    }

    /** Drops the comments of the page on screen. */
    public void reset() {
        ZoomImageView page = findCurrentPage();
        if (page != null) {
            page.clearDanmu();
        }
    }

    public void setPaused(boolean paused) {
        mPaused = paused;
        updatePlaying();
    }

    /** Restarts the page's comments from the first (position is always 0 here). */
    public void scrollTo(int position, boolean restart) {
        ZoomImageView page = findCurrentPage();
        if (page != null && restart) {
            page.getDanmuController().postStart();
        }
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
        updatePlaying();
    }

    public void release(CartoonListAdapter listAdapter, CartoonPagerAdaper pagerAdapter) {
        mHandler.removeCallbacksAndMessages(null);
        ZoomImageView page = findCurrentPage();
        if (page != null) {
            page.clearDanmu();
        }
        mCurrentPage = null;
        mBoundView = null;
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /** The pages moved: the on-screen page is looked up again. */
    public void refreshLayout() {
        ZoomImageView old = mCurrentPage;
        mCurrentPage = null;
        ZoomImageView page = findCurrentPage();
        if (old != null && old != page) {
            old.pauseDanmu();
        }
        updatePlaying();
    }

    /** Holds the scrolling for the given time. */
    public void delay(long millis) {
        mDelayed = true;
        mHandler.removeCallbacks(mResume);
        updatePlaying();
        mHandler.postDelayed(mResume, millis);
    }

    public void loadAd(ActivityCartoon activity) {
        // Danmu ads are not served in this build.
    }

    public int getDanmuCount(Object page) {
        return page instanceof ZoomImageView ? ((ZoomImageView) page).getDanmuCount() : 0;
    }

    public void scheduleDelayed(int millis) {
        delay(millis);
    }

    public void setTouchReleased(boolean released) {
        mTouchReleased = released;
        updatePlaying();
    }

    /** Adds the reader's own comment so that it is the next one to run. */
    public void sendDanmu(String text) {
        if (text == null || text.trim().length() == 0) {
            return;
        }
        ZoomImageView page = findCurrentPage();
        if (page == null) {
            return;
        }
        Danmu danmu = new Danmu(text);
        danmu.isSelf = true;
        page.addDanmu(danmu, true);
    }

    public void setScrollState(int state) {
        mScrollState = state;
        if (state == 0) {
            refreshLayout();
        } else {
            updatePlaying();
        }
    }

    public int getScrollState() {
        return mScrollState;
    }

    public void setVisibleCount(int count) {
        mVisibleCount = count;
    }

    private boolean shouldPlay() {
        return mEnable && !mPaused && !mDelayed && mDanmuOpened && mTouchReleased && !sTouching
                && mVisibility == View.VISIBLE && mScrollState == 0;
    }

    private void updatePlaying() {
        ZoomImageView page = findCurrentPage();
        if (page == null) {
            return;
        }
        if (shouldPlay()) {
            page.resumeDanmu();
        } else {
            page.pauseDanmu();
        }
    }

    private ZoomImageView findCurrentPage() {
        if (mCurrentPage != null && mCurrentPage.isDanmuVisible() && mCurrentPage.isShown()) {
            return mCurrentPage;
        }
        mCurrentPage = findActive(mBoundView);
        return mCurrentPage;
    }

    /** The first shown page image in the tree that is marked active, else the first shown one. */
    private static ZoomImageView findActive(View root) {
        ZoomImageView[] found = new ZoomImageView[2];
        collect(root, found);
        return found[0] != null ? found[0] : found[1];
    }

    private static void collect(View view, ZoomImageView[] found) {
        if (view == null || found[0] != null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ZoomImageView) {
            ZoomImageView image = (ZoomImageView) view;
            if (image.isActive()) {
                found[0] = image;
            } else if (found[1] == null) {
                found[1] = image;
            }
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount() && found[0] == null; i++) {
                collect(group.getChildAt(i), found);
            }
        }
    }
}
