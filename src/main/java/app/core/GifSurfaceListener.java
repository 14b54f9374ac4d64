/*
 * Draws a one-off placeholder onto a TextureView's surface as soon as it becomes available, by
 * wrapping the SurfaceTexture in a Surface, locking a canvas, letting the placeholder listener
 * draw, then posting and releasing it. Size changes and frame updates are ignored, and destruction
 * is left to the caller.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.support.annotation.RequiresApi;
import android.view.Surface;
import android.view.TextureView;

import pl.droidsonroids.gif.GifTextureView;

@RequiresApi(android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class GifSurfaceListener implements TextureView.SurfaceTextureListener {
    public final GifTextureView.PlaceholderDrawListener renderer;

    public GifSurfaceListener(GifTextureView.PlaceholderDrawListener renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface,
                                          int width,
                                          int height) {
        // The Surface wraps the texture only for this single draw; it is released right after
        // posting so it does not outlive the callback.
        final Surface s = new Surface(surface);
        final Canvas canvas = s.lockCanvas(null);
        // The canvas must be unlocked and posted after drawing, or the frame is never shown and
        // the surface stays locked.
        renderer.onDrawPlaceholder(canvas);
        s.unlockCanvasAndPost(canvas);
        s.release();
    }


    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface,
                                            int width,
                                            int height) {
    }


    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells the TextureView not to release the SurfaceTexture itself, leaving
        // its release to other code.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
