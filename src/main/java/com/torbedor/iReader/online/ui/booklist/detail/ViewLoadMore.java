/*
 * A list that asks a LoadMoreListener for more data when scrolling comes to rest with the last
 * position visible and a footer attached. It keeps one footer that can show a running spinner, an
 * "END" text or a network error with a tap-enabled footer. addedFooter records the footer last
 * added through addFooterView, so removeLoadingFooter and showEnd can tell whether footerView is
 * in the list. Scroll events are also forwarded to the optional ScrollListener and
 * ScrollStateListener.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import com.vellelor.iReaderFree.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.CustomListView;

/**
 * 加载更多
 */
public class ViewLoadMore extends CustomListView implements AbsListView.OnScrollListener {

    private LoadMoreListener loadMoreListener;
    private ScrollStateListener scrollStateListener;
    private ScrollListener scrollListener;

    /**
     * The footer last added through addFooterView; it is cleared only when removeLoadingFooter
     * removes footerView.
     */
    private View addedFooter;

    /**
     * Updated on every onScroll and read when scrolling goes idle.
     */
    private int lastVisibleIndex;
    public boolean hasMore;

    protected View footerView;
    protected TextView footerText;
    protected View loadingIndicator;

    public ViewLoadMore(Context context) {
        super(context);
        initView(context);
    }

    public ViewLoadMore(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ViewLoadMore(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initFooter() {
        footerView = View.inflate(getContext(), R.layout.include_listview_footer, null);
        loadingIndicator = footerView.findViewById(R.id.JDProgress);

        // The indicator's background must be an AnimationDrawable; it is started once here, so the
        // spinner is already running whenever the indicator is shown.
        AnimationDrawable drawable = (AnimationDrawable) loadingIndicator.getBackground();
        drawable.start();

        footerText = (TextView) footerView.findViewById(R.id.footer_text);
        // Disabled views do not fire click listeners, so taps on the footer do nothing until
        // showRetry enables it.
        footerView.setEnabled(false);
        footerView.setOnClickListener(new FooterClickListener(this));

        // This goes through the override, so addedFooter starts as footerView.
        addFooterView(footerView);
    }

    public void onLoadMore() {
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    public void initView(Context context) {
        initFooter();
        APP.setPauseOnScrollListener(this, this);
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setScrollStateListener(ScrollStateListener listener) {
        scrollStateListener = listener;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public void addFooterView(View v) {
        super.addFooterView(v);
        addedFooter = v;
    }

    protected void removeLoadingFooter() {
        // addedFooter no longer refers to footerView after this, so showEnd can add it back.
        removeFooterView(footerView);
        if (addedFooter == footerView) {
            addedFooter = null;
        }
    }

    /**
     * Removes the last added footer but leaves addedFooter set; showEnd replaces it right after.
     */
    public void removeFooter() {
        if (addedFooter != null) {
            super.removeFooterView(addedFooter);
        }
    }

    @SuppressLint("SetTextI18n")
    protected void showEnd() {

        // The spinner is hidden, but the footer stays disabled, so taps on END do nothing.
        loadingIndicator.setVisibility(GONE);

        // If the loading footer was removed or another footer replaced it, footerView goes back
        // in so END is visible.
        if (addedFooter != footerView) {
            removeFooter();
            addFooterView(footerView);
        }

        if (!footerText.isShown()) {
            footerText.setVisibility(VISIBLE);
        }

        footerText.setText("END");
    }

    protected void hideLoading() {
        loadingIndicator.setVisibility(View.GONE);
        footerText.setVisibility(View.GONE);
    }

    /**
     * Enabling the footer lets FooterClickListener receive taps while the error text is shown.
     */
    public void showRetry() {
        footerView.setEnabled(true);
        loadingIndicator.setVisibility(View.GONE);

        if (!footerText.isShown()) {
            footerText.setVisibility(VISIBLE);
        }
        footerText.setText(getResources().getString(R.string.network_error));
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, a first visible item of 15 with 5 visible gives index 19, which is the last
        // position in a 20-item adapter.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
        if (scrollListener != null) {
            scrollListener.onScroll2();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Fires when a drag or fling starts, not when scrolling stops.
        if (scrollState == SCROLL_STATE_FLING || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            if (scrollStateListener != null) {
                scrollStateListener.onStateChanged();
            }
        }

        // Load more fires only once scrolling is idle, the last position is visible and a footer
        // is still attached, so it stops after every footer is removed.
        if (scrollState == SCROLL_STATE_IDLE && getAdapter() != null) {
            if (lastVisibleIndex == getAdapter().getCount() - 1 && (getFooterViewsCount() > 0)) {
                onLoadMore();
            }
        }
    }

    interface LoadMoreListener {
        void onLoadMore();
    }

    interface ScrollStateListener {
        void onStateChanged();
    }

    interface ScrollListener {
        void onScroll2();
    }

}
