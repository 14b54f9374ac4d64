/*
 * Wraps an animated WebP held in memory and hands decoding to native methods from a library loaded
 * when the class initialises. Instances come from fromBytes or fromStream: a native info call
 * fills one-element arrays with size, loop count, frame count and frame delay, these are checked,
 * and only then is a native animation handle created and stored with the metadata. Callers then
 * call renderFrame repeatedly; each call draws the current 1-based frame into the given bitmap,
 * advances the counter with wrap-around and returns the delay. release frees the native handle and
 * zeroes it, which isReleased reports.
 */
package com.torbedor.widget.anim.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.core.NativeLoader;

public class AnimWebp implements BookDetailView {
    public static final String TAG = "AnimWebp";
    /**
     * Number of the next frame to render, starting at 1; volatile so a render thread and callers
     * of getCurrentFrame see the latest value.
     */
    private volatile int count = 1;
    /**
     * Native animation handle, set to 0 once released.
     */
    private volatile long animPtr;
    protected final int width;
    protected final int height;
    protected final int imageCount;
    protected final long size;
    protected final int loopCount;
    protected final int duration;

    /**
     * Holds the one-element array filled by the native info call, so element 0 is the frame delay.
     */
    private final int[] durations;
    protected final byte[] data;
    private final int[] widthBuf;
    private final int[] heightBuf;

    /**
     * Factory method for creating {@link AnimWebp} from bytes.
     *
     * @param bytes 数据
     * @return AnimWebp
     * @throws NullPointerException when bytes are null or empty
     * @throws IllegalArgumentException when width, height or frame count is not positive
     */
    public static AnimWebp fromBytes(byte[] bytes) {
        if (bytes == null || bytes.length < 1) {
            throw new NullPointerException("bytes can not be empty and length must be > 0");
        }
        // The one-element arrays act as out-parameters that the native info call writes into.
        long size = bytes.length;
        int[] width = new int[1];
        int[] height = new int[1];
        int[] loopCount = new int[1];
        int[] duration = new int[1];
        int[] frameCount = new int[1];
        webPGetInfoAnim(bytes, size, width, height, loopCount, frameCount, duration);
        // A reported delay below 1 falls back to 24, e.g. 0 becomes 24.
        if (duration[0] < 1) {
            duration[0] = 24;
        }
        // Checked after the delay fallback, so only size and frame count can fail here.
        if (width[0] < 1 || height[0] < 1 || frameCount[0] < 1) {
            throw new IllegalArgumentException("width and height and frameCount must be > 0");
        }
        // The native handle is created only after validation, so rejected input allocates nothing
        // natively.
        long animPtr = webPCreateAnim(bytes, size);
        return new AnimWebp(animPtr, width[0], height[0], frameCount[0], size, loopCount[0], duration[0], duration, bytes);
    }

    public static long createAnim(byte[] mBytes, long size) {
        return webPCreateAnim(mBytes, size);
    }

    public static AnimWebp fromStream(InputStream iStream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Reads up to 100 bytes per call and writes only the rc bytes actually read.
        byte[] byteBuf = new byte[100];
        int rc = 0;
        try {
            while ((rc = iStream.read(byteBuf, 0, byteBuf.length)) != -1) {
                baos.write(byteBuf, 0, rc);
            }
            return fromBytes(baos.toByteArray());
        } finally {
            // Runs even when fromBytes throws; close failures are only printed, so they neither
            // replace the result nor hide an earlier exception.
            try {
                if (iStream != null) {
                    iStream.close();
                }
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void releaseAnim(long animPtr) {
        webPFree(animPtr);
    }

    public AnimWebp(long animPtr, int width, int height, int imageCount, long size, int loopCount, int duration, int[] durations, byte[] data) {
        this.animPtr = animPtr;
        this.width = width;
        this.height = height;
        this.imageCount = imageCount;
        this.size = size;
        this.loopCount = loopCount;
        this.duration = duration;
        this.durations = durations;
        this.data = data;
        // Single-element buffers reused by every renderFrame call to pass the size to native code
        // without allocating per frame.
        this.widthBuf = new int[]{width};
        this.heightBuf = new int[]{height};
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getImageCount() {
        return imageCount;
    }

    @Override
    public long getMemorySize() {
        return 0;
    }

    @Override
    public int getLoopCount() {
        return loopCount;
    }

    @Override
    public int getDuration() {
        return durations[0];
    }

    @Override
    public void reset() {

    }

    @Override
    public void drawFrame(int index, Bitmap dst) {

    }

    @Override
    public long renderFrame(Bitmap dst) {
        // Wraps past the last frame: with imageCount 3, frames 1, 2, 3 render, then count 4 resets
        // to 1.
        if (count > imageCount) {
            count = 1;
        }
        //本地webp实现
        webPRenderFrame(this.animPtr, count, widthBuf, heightBuf, dst);
        count += 1;
        // Returns the delay read once at creation, the same for every frame.
        return durations[0];
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void release() {
        releaseAnim(animPtr);
        // Zeroing the handle is what marks this instance as released.
        animPtr = 0;
    }

    @Override
    public boolean isReleased() {
        return animPtr == 0;
    }

    @Override
    public int getCurrentFrame() {
        return count;
    }

    @Override
    public void cacheFrame(int index, Bitmap bitmap) {

    }

    @Override
    public String getDescription() {
        return "This is a webp format image";
    }

    @Override
    public int getMode() {
        return -1;
    }

    @Override
    public void setSpeed(float speed) {

    }

    @Override
    public String toString() {
        return "AnimHanlder{" +
                "mAnimPtr=" + animPtr +
                ", mCount=" + count +
                ", mWidth=" + width +
                ", mHeight=" + height +
                ", mImageCount=" + imageCount +
                ", mSize=" + size +
                ", mLoopCount=" + loopCount +
                ", mDuration=" + duration +
                ", mIsWebp=" + true +
                '}';
    }

    static {
        // Loads the native library before any native method of this class can run.
        NativeLoader.loadNativeLibrary("UiControl");
    }

    protected static final native long webPCreateAnim(byte[] bytes, long size);

    protected static final native boolean webPFree(long animPtr);

    /**
     * Synchronized on the class, so renders from all instances run one at a time.
     */
    protected static final synchronized native boolean webPRenderFrame(long animPtr, int frameIndex, int[] width, int[] height, Bitmap bitmap);

    protected static final native boolean webPGetInfoAnim(byte[] bytes, long size, int[] widthFinal, int[] heightFinal, int[] loopCountFinal, int[] frameCountFinal, int[] durationFinal);


}
