package com.torbedor.iReader.online.ui.booklist.detail;

import android.widget.ImageView;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;

import app.core.BitmapUtil;
import com.vellelor.iReaderFree.R;

/**
 * Shows the picked book's cover, unless another book was picked meanwhile (the cover view's tag
 * holds the path of the cover it waits for).
 */
public class CoverLoadCallback implements ImageListener {
    private final ViewReplenishContainer mView;

    public CoverLoadCallback(ViewReplenishContainer view) {
        mView = view;
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
    }

    @Override
    public void onResponse(ImageContainer container, boolean immediate) {
        ImageView cover = ViewReplenishContainer.getCoverView(mView);
        if (cover == null || BitmapUtil.isRecycled(container.mBitmap)) {
            return;
        }
        Object key = cover.getTag(R.id.tag_image_key);
        if (container.mCacheKey != null && container.mCacheKey.equals(key)) {
            cover.setImageBitmap(container.mBitmap);
        }
    }
}
