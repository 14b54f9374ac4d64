// Stand-in for android-gif-drawable's GifTextureView (the library is served but is native code for
// phones only). Only its placeholder callback is used; the view shows no GIF frames.
package pl.droidsonroids.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.view.TextureView;

public class GifTextureView extends TextureView {
    public interface PlaceholderDrawListener {
        void onDrawPlaceholder(Canvas canvas);
    }

    public GifTextureView(Context context) {
        super(context);
    }
}
