/*
 * Builds and drives the bookshelf header, which holds either a video recommendation view or a
 * BookShelfTopView, plus an optional theme decoration. Construction computes headHeight and then
 * calls rebuildViews, which clears all children and chooses a branch by whether BookshelfVideoRec
 * has a cached video. updateTranslation slides every child by a fraction of headHeight. The video
 * lifecycle calls forward to recVideoView when it exists, and the disable flag makes the header
 * swallow touches.
 */
package com.torbedor.iReader.bookshelf.ui;
import android.support.v4.util.ArrayMap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.view.BookShelfTopView;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.sign.DigestLayout;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;

import app.core.BookshelfVideoRec;

public class ViewHeadLayout extends FrameLayout {
    public ActivityBase activity;
    /**
     * 当前header的状态
     */
    public Status status = Status.STATUS_BOOK;

    /**
     * After rebuildViews exactly one of recVideoView and topView is non-null, chosen by
     * BookshelfVideoRec.hasCachedVideo(); only rebuildViews assigns them.
     */
    public ShelfRecVideoParentView recVideoView;
    public BookShelfTopView topView;
    public View decorationView;
    /**
     * Subtracted from each translation so the decoration's top sits decorationTop pixels above the
     * slid-down header edge.
     */
    public int decorationTop;

    /**
     * Titlebar height plus top padding, plus the status bar height when the activity allows a
     * transparent status bar; for example 48 + 8 + 24 gives 80 px.
     */
    public int headHeight;
    public DigestLayout digestLayout;
    public BookShelfFragment bookShelfFragment;
    /**
     * When true, onInterceptTouchEvent takes every touch; setDisable also passes it to
     * recVideoView, and rebuildViews passes it to a new one.
     */
    public boolean disable;


    public enum Status {
        STATUS_DEFAULT,
        STATUS_BOOK
    }

    public ViewHeadLayout(Context context) {
        super(context);
        initHeadLayout(context);
    }

    public ViewHeadLayout(Context context, AttributeSet attrs) {
        super(context);
        initHeadLayout(context);
    }

    private void setDefaultStatus() {
        status = Status.STATUS_DEFAULT;
    }

    private void initHeadLayout(Context context) {
        // The context must be an ActivityBase, or this cast throws ClassCastException.
        activity = (ActivityBase) context;
        if (activity.isTransparentStatusBarAble()) {
            headHeight = getResources().getDimensionPixelSize(R.dimen.bookshelf_titlebar_height)
                    + getResources().getDimensionPixelOffset(R.dimen.bookshelf_default_top_padding) + Util.getStatusBarHeight();
        } else {
            headHeight = getResources().getDimensionPixelSize(R.dimen.bookshelf_titlebar_height)
                    + getResources().getDimensionPixelOffset(R.dimen.bookshelf_default_top_padding);
        }
        // headHeight must already be set here, because updateDecoration inside rebuildViews uses
        // it for the first translation.
        rebuildViews(context);
    }

    /**
     * With a cached video, the offset comes from BookshelfVideoRec; otherwise it is 30 dp in free
     * mode and 25 dp outside it.
     */
    private int getOffset() {
        if (BookshelfVideoRec.hasCachedVideo()) {
            return BookshelfVideoRec.getOffset();
        } else {
            return Util.dipToPixel(getContext(), FreeControl.getInstance().isCurrentFreeMode() ? 30 : 25);
        }
    }

    public void scrollRecVideo(float percentage) {
        if (null != recVideoView) {
            recVideoView.onOffsetChanged(percentage);
        }
    }

    public void onDetach() {

    }

    public void setScrollRatio(float scrollRatio) {

    }


    public void setBookStatus() {
        status = Status.STATUS_BOOK;
    }

    public void updateDecoration() {
        if (ThemeManager.getInstance().getBoolean(R.bool.has_shelf_header_decoration)) {
            // A decoration is made when none exists or when the old one was detached, for example
            // by removeAllViews in rebuildViews. It starts at headHeight - decorationTop, the same
            // place updateTranslation gives at percent 1.
            if (decorationView == null || decorationView.getParent() == null) {
                decorationView = new View(getContext());
                decorationTop = ThemeManager.getInstance().getDimensionPixelSize(R.dimen.theme_shelf_decoration_top);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ThemeManager.getInstance().getDimensionPixelSize(R.dimen.theme_shelf_decoration_width),
                        ThemeManager.getInstance().getDimensionPixelSize(R.dimen.theme_shelf_decoration_height));
                params.gravity = Gravity.CENTER_HORIZONTAL;
                addView(decorationView, params);
                decorationView.setTranslationY(headHeight - decorationTop);
            }
            // The background is set again on each call, so a theme change also reaches a
            // decoration that was reused.
            decorationView.setBackgroundDrawable(ThemeManager.getInstance()
                    .getDrawable(R.drawable.theme_shelf_header_decoration));
        } else {
            if (decorationView != null && decorationView.getParent() != null) {
                removeView(decorationView);
                decorationView = null;
            }
        }
    }

    public void updateTranslation(float percent) {
        // Only the upper bound is clamped. With headHeight 200 and percent 0.5, the top or video
        // view moves 100 px and the decoration moves 100 - decorationTop.
        if (percent > 1) {
            percent = 1f;
        }
        if (topView != null) {
            topView.setTranslationY((int) (headHeight * percent));
        }
        if (recVideoView != null) {
            recVideoView.setTranslationY((int) (headHeight * percent));
        }
        if (decorationView != null) {
            decorationView.setTranslationY((int) (headHeight * percent) - decorationTop);
        }
    }

    public boolean isTopViewShown() {
        // True when the built children no longer match the cache: a video view exists but no video
        // is cached, or no video view exists but a video is cached.
        return (recVideoView != null && !BookshelfVideoRec.hasCachedVideo()) || (recVideoView == null && BookshelfVideoRec.hasCachedVideo());
    }


    public Status getCurrentStatus() {
        return status;
    }

    /**
     * The fragment is attached again on each access because rebuildViews sets it to null on the
     * old digest.
     */
    public DigestLayout getDigestLayout() {
        if (digestLayout != null) {
            digestLayout.setBookShelfFragment(bookShelfFragment);
        }
        return digestLayout;
    }

    public int getViewHeight() {
        // Without a video, cachedViewHeight is used, which rebuildViews sets; if it is not yet
        // positive, sign_layout_height is used instead.
        if (BookshelfVideoRec.hasCachedVideo()) {
            return BookshelfVideoRec.getSignHeight();
        } else {
            return cachedViewHeight <= 0 ? APP.getResources().getDimensionPixelSize(R.dimen.sign_layout_height) : cachedViewHeight;
        }
    }

    /**
     * Only written in the top-view branch of rebuildViews.
     */
    public int cachedViewHeight;

    public void startRecVideo() {
        if (null != recVideoView) {
            recVideoView.playVideo();
        }
    }

    public void pauseRecVideo() {
        if (recVideoView != null) {
            recVideoView.pauseIfPlaying();
        }
    }

    public void stopRecVideo() {
        if (null != recVideoView) {
            recVideoView.pauseVideo();
        }
    }

    public void destroyRecVideo() {
        if (null != recVideoView) {
            recVideoView.pauseIfPlaying();
        }
    }

    public void releaseRecVideo() {
        if (null != recVideoView) {
            recVideoView.releaseVideo();
        }
    }


    public void updateTopViewHeight() {
        if (topView != null) {
            // Without a video and outside free mode, cachedViewHeight (top height + 25 dp) minus
            // the 25 dp offset gives back the top view's own height; in free mode the view comes
            // out 5 dp shorter.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getViewHeight() - getOffset());
            topView.setLayoutParams(params);
        }
    }

    public void rebuildViews(Context context) {
        // The old player is released before its view is removed, and the old digest loses its
        // fragment link, so neither is left bound to the rebuilt header.
        if (recVideoView != null) {
            recVideoView.releaseVideo();
        }
        removeAllViews();
        recVideoView = null;
        topView = null;
        decorationView = null;
        if (digestLayout != null) {
            digestLayout.setBookShelfFragment(null);
        }
        digestLayout = null;
        getOffset();
        if (BookshelfVideoRec.hasCachedVideo()) {
            recVideoView = new ShelfRecVideoParentView(context);
            // setDisable only reaches a video view that already exists, so a new one needs the
            // current flag copied here.
            recVideoView.setDisable(disable);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            int margin = APP.getResources().getDimensionPixelSize(R.dimen.shelf_rec_margin_hor);
            params.leftMargin = params.rightMargin = margin;
            addView(recVideoView, params);
            // In the top-view branch digestLayout stays null, so getDigestLayout returns null
            // then.
            digestLayout = recVideoView.getDigestLayout();
        } else {
            topView = new BookShelfTopView(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    topView.getViewHeight());
            params.leftMargin = Util.dipToPixel(getContext(), 11);
            params.rightMargin = Util.dipToPixel(getContext(), 11);
            // The fixed id lets code elsewhere look up the top view with findViewById.
            topView.setId(R.id.bookshelf_sign);
            addView(topView, params);
            cachedViewHeight = topView.getViewHeight() + Util.dipToPixel(getContext(), 25);
        }
        // Runs after the children are added because removeAllViews detached any earlier
        // decoration, so a new one is created and added last.
        updateDecoration();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (disable) {
            // Returning true sends the whole gesture to this layout's own onTouchEvent, and no
            // child receives it.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setBookShelfFragment(BookShelfFragment bookShelfFragment) {
        this.bookShelfFragment = bookShelfFragment;
    }

    public void setDisable(boolean b) {
        // The flag is stored even without a video view, so a later rebuildViews can apply it.
        this.disable = b;
        if (null != recVideoView) {
            recVideoView.setDisable(b);
        }
    }

    public void setDisableFirstAutoPlay(boolean disable) {
        if (null != recVideoView) {
            recVideoView.setDisableFirstAutoPlay(disable);
        }
    }

    private boolean mExpanded;

    /** True while the shelf is pulled open down to the head's full height. */
    public boolean isExpanded() {
        return mExpanded;
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    /** Back to the resting head: the book status and its decoration. */
    public void collapse(Context context) {
        // Marks the head as not expanded and sets the book status, then refreshes the decoration
        // from the current theme.
        mExpanded = false;
        setBookStatus();
        updateDecoration();
    }

    public void refreshView() {
        updateDecoration();
        invalidate();
    }

    public void updateLayout() {
        // The top view's height is recalculated first so that the layout pass it requests uses the
        // new height.
        updateTopViewHeight();
        requestLayout();
    }

    /** New recommendations for the head (style and fields); the digest shows them on its next refresh. */
    public void setRecommend(int style, ArrayMap recommend) {
        if (digestLayout != null) {
            // The digest only sets a flag here; it re-reads the recommendation text on its next
            // refresh.
            digestLayout.setNeedRefreshRecDes(true);
        }
        refreshView();
    }
}
