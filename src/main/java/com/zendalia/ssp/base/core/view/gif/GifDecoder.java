package com.zendalia.ssp.base.core.view.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;

import com.zendalia.ssp.base.utils.FileUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes a gif on its own thread into frames of FRAME_DELAY ms each (android.graphics.Movie
 * renders the animation at each frame's time). Data that is no animation is handed to
 * GifAction.showBytes.
 */
public class GifDecoder extends Thread {
    public static final int FRAME_DELAY = 100;

    public int width;
    public int height;

    private byte[] data;
    private InputStream in;
    private GifAction action;
    private final List<GifFrame> frames = new ArrayList<>();
    private int current;
    private volatile boolean freed;

    public GifDecoder(byte[] data, GifAction action) {
        this.data = data;
        this.action = action;
    }

    public GifDecoder(InputStream in, GifAction action) {
        this.in = in;
        this.action = action;
    }

    @Override
    public void run() {
        if (data == null && in != null) {
            data = FileUtils.readBytes(in);
            FileUtils.closeQuietly(in);
        }
        byte[] bytes = data;
        if (bytes == null || bytes.length == 0) {
            notifyAction(false, -1);
            return;
        }
        Movie movie = Movie.decodeByteArray(bytes, 0, bytes.length);
        if (movie == null || movie.width() <= 0 || movie.height() <= 0 || movie.duration() <= 0) {
            Bitmap still = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (still == null) {
                notifyAction(false, -1);
                return;
            }
            GifAction a = action;
            if (a != null) {
                a.showBytes(bytes);
            }
            return;
        }
        width = movie.width();
        height = movie.height();
        int count = Math.max(1, movie.duration() / FRAME_DELAY);
        for (int i = 0; i < count && !freed; i++) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            movie.setTime(i * FRAME_DELAY);
            movie.draw(new Canvas(bitmap), 0, 0);
            synchronized (this) {
                frames.add(new GifFrame(bitmap, FRAME_DELAY));
            }
            if (i == 0) {
                notifyAction(true, 1);
            }
        }
        if (!freed) {
            notifyAction(true, -1);
        }
    }

    private void notifyAction(boolean ok, int frameIndex) {
        GifAction a = action;
        if (a != null && !freed) {
            a.onStatusChanged(ok, frameIndex);
        }
    }

    public synchronized int getFrameCount() {
        return frames.size();
    }

    /** The frame now shown, null before the first is decoded. */
    public synchronized Bitmap getImage() {
        return frames.isEmpty() ? null : frames.get(current).image;
    }

    /** Moves to the next frame, after the last back to the first, and returns it. */
    public synchronized GifFrame next() {
        if (frames.isEmpty()) {
            return null;
        }
        current = (current + 1) % frames.size();
        return frames.get(current);
    }

    public synchronized void free() {
        freed = true;
        action = null;
        for (GifFrame frame : frames) {
            if (frame.image != null && !frame.image.isRecycled()) {
                frame.image.recycle();
            }
        }
        frames.clear();
        data = null;
    }
}
