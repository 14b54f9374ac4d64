package com.torbedor.iReader.ui.extension.pop.item;

import android.graphics.drawable.Drawable;

/** One picture of a gallery row, and whether it carries the selection cover. */
public class GalleryDrawableItem {

    private Drawable mDrawable;
    private boolean mCover;

    public GalleryDrawableItem(Drawable drawable) {
        mDrawable = drawable;
    }

    public Drawable getDrawable() {
        return mDrawable;
    }

    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
    }

    public void setCover(boolean cover) {
        mCover = cover;
        if (mDrawable != null) {
            mDrawable.invalidateSelf();
        }
    }

    public boolean isCover() {
        return mCover;
    }
}
