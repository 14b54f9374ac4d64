/*
 * Wraps a GifInfoHandle that the given GifSource creates, with nearly every method passing its
 * arguments straight to the handle and returning what it returns. The constructor must finish
 * first: it falls back to default decode options, creates the handle, passes it the options'
 * sample size and opacity flag, then makes one more call on it. recycle may be called directly,
 * and finalize calls it again when the object is collected.
 */
package app.core;

import android.support.annotation.IntRange;
import android.support.annotation.Nullable;

import java.io.IOException;

import pl.droidsonroids.gif.GifInfoHandle;
import pl.droidsonroids.gif.annotations.Beta;

@Beta
public class GifPlayer {
    public final GifInfoHandle handle;

    public GifPlayer(final GifSource gifSource, @Nullable GifDecodeOptions gifOptions) throws IOException {
        // A null options argument is replaced by a default GifDecodeOptions, so the handle always
        // gets a sample size and an opacity flag.
        if (gifOptions == null) {
            gifOptions = new GifDecodeOptions();
        }
        this.handle = gifSource.createHandle();
        handle.t(gifOptions.sampleSize, gifOptions.isOpaque);
        handle.e();
    }

    public int getFrameDelay(@IntRange(from = 0L) final int frameIndex) {
        return this.handle.b(frameIndex);
    }

    public void setInputSize(final int width, final int height) {
        this.handle.c(width, height);
    }

    public void setOutputSize(final int width, final int height) {
        this.handle.d(width, height);
    }

    public void recycle() {
        // Java can run finalize on an instance whose constructor threw before handle was assigned,
        // and the null check covers that case.
        if (this.handle != null) {
            this.handle.k();
        }
    }

    public void seekToFrame(@IntRange(from = 0L) final int frameIndex) {
        this.handle.r(frameIndex);
    }

    public void startAnimation() {
        this.handle.u();
    }

    public void stopAnimation() {
        this.handle.v();
    }

    @Override
    public final void finalize() throws Throwable {
        try {
            this.recycle();
        } finally {
            super.finalize();
        }
    }

    public int getDuration() {
        return this.handle.getDuration();
    }

    public int getHeight() {
        return this.handle.getHeight();
    }

    public int getNumberOfFrames() {
        return this.handle.getNumberOfFrames();
    }

    public int getWidth() {
        return this.handle.getWidth();
    }

}
