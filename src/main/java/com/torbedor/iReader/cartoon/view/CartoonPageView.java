/*
 * A pager page whose single layout switches between a loading placeholder with spinner, the page
 * image, an error state with retry button and a sale panel. showLoading, showBitmap, showError and
 * showSale each set the visibility of these parts for their own state. As an Observer it takes
 * Boolean updates that allow or block the spinner while loading. A second group of members keeps a
 * page bitmap and a loaded flag, both set through setImageBitmap.
 */
package com.torbedor.iReader.cartoon.view;
import com.torbedor.iReader.cartoon.CartoonPaintHead;
import com.torbedor.iReader.cartoon.ui.ActivityCartoon;
import app.core.CartoonLaunchParams;
import app.core.CartoonBook;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.CartoonPages.PageItem;
import com.torbedor.iReader.cartoon.CartoonStats;
import com.torbedor.iReader.cartoon.SaleInfo;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;

import java.util.Observable;
import java.util.Observer;

public class CartoonPageView extends RelativeLayout implements Observer {

    int pageIndex;
    PageCallback listener;
    MaterialProgressBar progressBar;

    /**
     * loading is true from showLoading until showBitmap or showError. loadEnabled is the last
     * Boolean received in update.
     */
    private boolean loading;
    private boolean loadEnabled = true;
    private Paint bgPaint;
    private CartoonSaleView saleView;

    private LinearLayout placeholderLayout;
    private TextView pageNumberView;
    private ImageView retryButton;
    private ZoomImageView imageView;

    public CartoonPageView(Context context) {
        super(context);
        initView(context);
    }

    public CartoonPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        bgPaint = new Paint();
        bgPaint.setColor(Color.BLACK);
        inflate(context, R.layout.cartoon_page_view, this);
        placeholderLayout = (LinearLayout) findViewById(R.id.cartoon_page_placeholder_layout);
        pageNumberView = (TextView) findViewById(R.id.cartoon_page_number);
        retryButton = (ImageView) findViewById(R.id.cartoon_page_retry);
        imageView = (ZoomImageView) findViewById(R.id.cartoon_page_image);
        progressBar = (MaterialProgressBar) findViewById(R.id.cartoon_page_progress);
        saleView = (CartoonSaleView) findViewById(R.id.cartoon_page_sale);
        // triggerRetry goes through this same listener by calling performClick.
        retryButton.setOnClickListener(new RetryClickListener(this));
    }

    public final void showLoading() {
        loading = true;
        // Clearing the image first keeps a reused view from showing the previous page's picture.
        // The spinner is hidden here, then shown again by showProgressIfNeeded if allowed.
        imageView.setImageBitmap(null);
        retryButton.setClickable(false);
        placeholderLayout.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        saleView.setVisibility(GONE);
        showProgressIfNeeded();
    }

    private void showProgressIfNeeded() {
        // The spinner appears only while loading, while this view is VISIBLE and loading is
        // allowed; it is not set again when already shown.
        if (loading && getVisibility() == VISIBLE && loadEnabled && !progressBar.isShown())
            progressBar.setVisibility(VISIBLE);
    }

    public View getImageView() {
        return imageView;
    }

    public void setPageIndex(int position) {
        pageIndex = position;
        // Placeholder pages hide the page number, which bindItem shows for real pages.
        pageNumberView.setVisibility(INVISIBLE);
        showLoading();
    }

    public void showBitmap(Bitmap bmp) {
        loading = false;
        // A null or recycled bitmap is shown as the error state.
        if (bmp == null || bmp.isRecycled()) {
            showError();
        } else {
            retryButton.setImageBitmap(null);
            placeholderLayout.setVisibility(INVISIBLE);
            imageView.setImageBitmap(bmp);
            progressBar.setVisibility(GONE);
            saleView.setVisibility(GONE);
        }
    }

    @SuppressLint("SetTextI18n")
    public void bindItem(PageItem item, boolean lastPage) {
        if (item != null) {
            pageNumberView.setText(item.index + "");
            pageNumberView.setVisibility(VISIBLE);
            if (lastPage) {
                // The last page gets an 8dp top padding on its image; other pages have none.
                imageView.setPadding(0, Util.dipToPixel2(APP.getAppContext(), 8), 0, 0);
            } else {
                imageView.setPadding(0, 0, 0, 0);
            }
            showLoading();
        }
    }

    public void showSale(SaleInfo info, CartoonSaleView.SaleCallback callback) {
        if (info == null || callback == null) return;
        // The panel is skipped while a usable bitmap is on display.
        if (getBitmap() != null && !getBitmap().isRecycled()) return;
        retryButton.setVisibility(GONE);
        placeholderLayout.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        saleView.setVisibility(VISIBLE);
        saleView.bind(callback, info);
        // Reports that the panel was shown, with chapter id and price passed as strings.
        CartoonStats.report("cartoon_pay", "\u6f2b\u753b\u4ed8\u8d39\u9875",
                info.chapterId + "", "show", info.price + "");
    }

    public void setPageListener(PageCallback pageListener) {
        this.listener = pageListener;
    }

    public void setZoomEnabled(boolean enable) {
        imageView.setZoomEnabled(enable);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setActive(boolean shown) {
        if (imageView != null) imageView.setActive(shown);
    }

    public void showError() {
        loading = false;
        imageView.setImageResource(R.color.color_black);
        retryButton.setClickable(true);
        retryButton.setImageResource(R.drawable.cartoon_retry);
        retryButton.setVisibility(VISIBLE);
        placeholderLayout.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        saleView.setVisibility(GONE);
    }

    public void setSaleFocused(boolean focused) {
        if (saleView != null && saleView.getVisibility() == VISIBLE)
            saleView.setFocused(focused);
    }

    public boolean isSaleShowing() {
        return saleView != null && saleView.getVisibility() == VISIBLE;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int top = getPaddingTop();
        int bottom = getPaddingBottom();
        // This view's own top and bottom padding strips are painted black before the children
        // draw.
        if (top > 0) canvas.drawRect(0, 0, getWidth(), top, bgPaint);
        if (bottom > 0) canvas.drawRect(0, getHeight() - bottom, getWidth(), getHeight(), bgPaint);
        super.dispatchDraw(canvas);
    }

    public Bitmap getBitmap() {
        return imageView.getBitmap();
    }

    public void triggerRetry() {
        retryButton.performClick();
    }

    public void suspend() {
        if (imageView != null) imageView.suspend();
    }

    public int getZoomScale() {
        // Gives 0 when there is no image view.
        return imageView != null ? imageView.getZoomScale() : 0;
    }

    public void release() {
        if (imageView != null) imageView.release();
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data != null) {
            // data is cast to boolean, so notifications must carry a Boolean. A false value only
            // stops a new spinner from appearing; it does not hide one already shown.
            loadEnabled = (boolean) data;
            showProgressIfNeeded();
        }
    }

    /**
     * Receives item clicks and page selections. Views get it through setPageListener.
     */
    public interface PageCallback {
        void onItemClicked(PageItem item);

        void onPageSelected(int position);
    }

    /** Asks the reader to load a page's image, or to jump to a chapter. */
    public interface PageEventListener {
        void onLoadPage(CartoonPaintHead.CartoonPage page);

        void onJump(int paintId);
    }

    /**
     * mLoaded and mPageBitmap change only in setImageBitmap.
     */
    private int mChapterId;
    private boolean mLoaded;
    private Bitmap mPageBitmap;
    private boolean mPortrait;
    private CartoonPageView.PageEventListener mReloadListener;

    public void refresh() {
    }

    public void bindReader(CartoonBook cartoonBook, CartoonLaunchParams cartoonLaunchParams, ActivityCartoon activityCartoon) {
    }

    public void setPortrait(boolean enable) {
        mPortrait = enable;
    }

    public int getChapterId() {
        return mChapterId;
    }

    public void showSaleView(CartoonBook cartoonBook, CartoonLaunchParams cartoonLaunchParams, ActivityCartoon activityCartoon) {
    }

    public Bitmap getPageBitmap() {
        return mPageBitmap;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void load() {
    }

    public void setImageBitmap(Bitmap bitmap) {
        mPageBitmap = bitmap;
        // mLoaded mirrors whether a bitmap was given. showBitmap then displays it, or falls back
        // to the error state for null.
        mLoaded = bitmap != null;
        showBitmap(bitmap);
    }

    public void reload() {
    }

    public void resetFeeState() {
    }

    public void setReloadListener(CartoonPageView.PageEventListener pageEventListener) {
        mReloadListener = pageEventListener;
    }
}
