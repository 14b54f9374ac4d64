package app.core;

import android.widget.ImageView;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.MD5;

/**
 * Loads a picture of the server into an ImageView, through the cache; the view's tag keeps the
 * address it waits for, so a late answer for a reused view is dropped.
 */
public class ImageLoaderUtil {

    public static void loadImage(final ImageView view, final String url, final ImageListener listener) {
        if (view == null || url == null || url.length() == 0) {
            return;
        }
        view.setTag(url);
        String cachePath = PATH.getCacheDir() + MD5.md5(url);
        VolleyLoader.getInstance().get(url, cachePath, new ImageListener() {
            @Override
            public void onErrorResponse(ErrorVolley error) {
                if (listener != null) {
                    listener.onErrorResponse(error);
                }
            }

            @Override
            public void onResponse(ImageContainer container, boolean immediate) {
                if (url.equals(view.getTag()) && !BitmapUtil.isRecycled(container.mBitmap)) {
                    view.setImageBitmap(container.mBitmap);
                }
                if (listener != null) {
                    listener.onResponse(container, immediate);
                }
            }
        });
    }

    public static void display(ImageView view, String url, ImageListener listener) {
        loadImage(view, url, listener);
    }
}
