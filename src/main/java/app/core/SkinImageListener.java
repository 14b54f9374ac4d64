package app.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.torbedor.iReader.cache.glide.request.target.BitmapCustomViewTarget;
import com.torbedor.iReader.ui.view.SkinItemView;

/**
 * Puts the downloaded icon of a skin into its cell, if the cell still shows that skin (its tag is
 * the icon's url).
 */
public class SkinImageListener extends BitmapCustomViewTarget<SkinItemView> {

    public SkinImageListener(SkinItemView view) {
        super(view);
    }

    @Override
    public void onResourceReady(Bitmap bitmap, String url) {
        if (view != null && TextUtils.equals(url, String.valueOf(view.getTag()))) {
            view.setBitmap(bitmap);
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable, String url) {
    }
}
