/*
 * Measures a folder cell on the shelf, deriving its heights, offsets and single-book rectangle
 * from the cover size and margins held by the base class. The first measure with a positive width
 * computes these values and keeps them in static fields, and later folder views copy them instead
 * of recomputing. Only singleBookBounds is rebuilt per view, from that view's own width.
 * getImagePaddingTop and getSingleBookBounds hand the results back to the base class.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import app.core.ShelfSyncManager;

public class BookImageFolderView extends BookImageView {

    public static int cachedImageHeight = -1;

    public static int cachedItemViewHeight = -1;

    public static int cachedTopOffset = -1;

    public static int cachedBottomOffset = -1;

    public static int cachedFooterOffset = -1;

    public static int imagePaddingTop = -1;

    /**
     * Starts at 13dp, but both constructors set it to 0 before any measure, so the shared image
     * padding top is 0.
     */
    public int folderPaddingTop = Util.dipToPixel2(APP.getAppContext(), 13);

    public Rect singleBookBounds = null;
    public int itemViewHeight = -1;

    public int topOffset = -1;

    public int bottomOffset = -1;

    public int footerOffset = -1;

    @Override
    public boolean isFolderMode() {
        return true;
    }

    public BookImageFolderView(Context context) {
        super(context);
        folderPaddingTop = 0;
    }

    public BookImageFolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        folderPaddingTop = 0;
    }

    @Override
    public float getImagePaddingTop() {
        return imagePaddingTop;
    }

    @Override
    public Rect getSingleBookBounds() {
        return singleBookBounds;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // the cover is the shelf cell's, measured by BookImageView
        coverHeight = COVER_HEIGHT;
        itemWidth = w;

        // Layout values are computed once and shared by all folder views.
        if (cachedImageHeight == -1) {
            imagePaddingTop = folderPaddingTop;

            // Worked example with coverMarginTop 10, coverHeight 100 and coverMarginBottom 8:
            // topOffset is 10 + 0 + 50 = 60, the image height is 10 + 0 + 8 + 100 = 118, and
            // bottomOffset is 118 - 60 = 58. The shift by one halves the cover height.
            topOffset = cachedTopOffset = coverMarginTop + imagePaddingTop + (coverHeight >> 1);

            imageViewHeight = cachedImageHeight = coverMarginTop + imagePaddingTop + coverMarginBottom + coverHeight;

            bottomOffset = cachedBottomOffset = ((imageViewHeight) - topOffset);

            footerOffset = cachedFooterOffset = coverMarginTop + footerMarginTop + imagePaddingTop
                    + (footerHeight >> 1);

            // The rectangle spans the view's width less the side margins, and the image height
            // less the bottom margin.
            singleBookBounds = new Rect(coverMarginLeft, coverMarginTop + folderPaddingTop, itemWidth - coverMarginRight, imageViewHeight - coverMarginBottom);

            itemViewHeight = imageViewHeight;
            if (ShelfSyncManager.getInstance().isLightTheme()) {
                itemViewHeight = measureItemHeight(imageViewHeight);
            }
            cachedItemViewHeight = itemViewHeight;
            if (w <= 0) {
                // Without a real width the values are used for this measure but not kept as shared.
                cachedImageHeight = -1;
            }
            LOG.D("harbor", "mItemViewHeight:" + itemViewHeight + " mImageViewHeight:" + imageViewHeight);
        } else {
            topOffset = cachedTopOffset;
            imageViewHeight = cachedImageHeight;
            bottomOffset = cachedBottomOffset;
            footerOffset = cachedFooterOffset;
            itemViewHeight = cachedItemViewHeight;
            // The first measure of a view in this branch allocates the rectangle; later measures
            // reuse it through set.
            if (singleBookBounds == null) {
                singleBookBounds = new Rect(coverMarginLeft, coverMarginTop + folderPaddingTop,
                        itemWidth - coverMarginRight, imageViewHeight - coverMarginBottom);
            } else {
                singleBookBounds.set(coverMarginLeft, coverMarginTop + folderPaddingTop, itemWidth - coverMarginRight, imageViewHeight - coverMarginBottom);
            }
        }
        updateDrawableBounds();
        // The measured height is the item height, which equals the image height unless the light
        // theme replaced it.
        setMeasuredDimension(w, itemViewHeight);
    }

    public int coverHeight;
    public int coverMarginBottom = BOTTOM_MARGIN;
    public int footerMarginTop;
    public int footerHeight;
    public int coverMarginLeft = LEFT_MARGIN;
    public int itemWidth;
    public int coverMarginRight = RIGHT_MARGIN;
}
