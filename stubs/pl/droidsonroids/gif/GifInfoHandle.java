// Stand-in for android-gif-drawable's GifInfoHandle (the library is served but is its native GIF
// decoder for phones only). It reads the GIF's structure in Java: size, frames and their delays,
// and keeps the playing position; it decodes no pixels. The one-letter methods are the names the
// app's GifPlayer calls.
package pl.droidsonroids.gif;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class GifInfoHandle {
    private int mWidth;
    private int mHeight;
    private final List<Integer> mDelays = new ArrayList<Integer>();
    private int mSampleSize = 1;
    private boolean mOpaque;
    private int mCurrentFrame;
    private boolean mPlaying;
    private boolean mRecycled;
    private int mOutputWidth;
    private int mOutputHeight;

    public GifInfoHandle(byte[] bytes) throws GifIOException {
        parse(bytes);
    }

    public GifInfoHandle(ByteBuffer buffer) throws GifIOException {
        ByteBuffer copy = buffer.duplicate();
        copy.rewind();
        byte[] bytes = new byte[copy.remaining()];
        copy.get(bytes);
        parse(bytes);
    }

    public GifInfoHandle(String path) throws GifIOException {
        try {
            parse(readAll(new FileInputStream(path)));
        } catch (GifIOException e) {
            throw e;
        } catch (IOException e) {
            throw new GifIOException(e.getMessage());
        }
    }

    public GifInfoHandle(InputStream stream) throws IOException {
        parse(readAll(stream));
    }

    public GifInfoHandle(FileDescriptor fd) throws IOException {
        parse(readAll(new FileInputStream(fd)));
    }

    public GifInfoHandle(AssetFileDescriptor afd) throws IOException {
        try {
            parse(readAll(afd.createInputStream()));
        } finally {
            afd.close();
        }
    }

    public static GifInfoHandle openUri(ContentResolver resolver, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new GifInfoHandle(uri.getPath());
        }
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new GifIOException("cannot open " + uri);
        }
        return new GifInfoHandle(in);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Walks the GIF blocks: header, screen descriptor, color tables, extensions and images. */
    private void parse(byte[] b) throws GifIOException {
        if (b.length < 13 || b[0] != 'G' || b[1] != 'I' || b[2] != 'F') {
            throw new GifIOException("not a GIF");
        }
        mWidth = (b[6] & 0xff) | (b[7] & 0xff) << 8;
        mHeight = (b[8] & 0xff) | (b[9] & 0xff) << 8;
        int pos = 13;
        if ((b[10] & 0x80) != 0) {
            pos += 3 * (1 << ((b[10] & 7) + 1));
        }
        int delay = 0;
        while (pos < b.length) {
            int block = b[pos++] & 0xff;
            if (block == 0x3B) {
                break;
            } else if (block == 0x21) {
                int label = b[pos++] & 0xff;
                if (label == 0xF9 && pos + 4 < b.length) {
                    delay = ((b[pos + 2] & 0xff) | (b[pos + 3] & 0xff) << 8) * 10;
                }
                pos = skipSubBlocks(b, pos);
            } else if (block == 0x2C) {
                if (pos + 9 > b.length) {
                    break;
                }
                int flags = b[pos + 8] & 0xff;
                pos += 9;
                if ((flags & 0x80) != 0) {
                    pos += 3 * (1 << ((flags & 7) + 1));
                }
                pos++;
                pos = skipSubBlocks(b, pos);
                mDelays.add(delay);
                delay = 0;
            } else {
                throw new GifIOException("bad GIF block " + block);
            }
        }
        if (mDelays.isEmpty()) {
            throw new GifIOException("GIF has no frames");
        }
        mOutputWidth = mWidth;
        mOutputHeight = mHeight;
    }

    private static int skipSubBlocks(byte[] b, int pos) {
        while (pos < b.length) {
            int size = b[pos++] & 0xff;
            if (size == 0) {
                break;
            }
            pos += size;
        }
        return pos;
    }

    /** Decoding options: sample size and whether the frames are opaque. */
    public void t(int sampleSize, boolean opaque) {
        mSampleSize = Math.max(1, sampleSize);
        mOpaque = opaque;
        mOutputWidth = mWidth / mSampleSize;
        mOutputHeight = mHeight / mSampleSize;
    }

    /** Prepares playback from the first frame. */
    public void e() {
        mCurrentFrame = 0;
    }

    /** Delay of a frame in ms. */
    public int b(int frameIndex) {
        return frameIndex >= 0 && frameIndex < mDelays.size() ? mDelays.get(frameIndex) : 0;
    }

    /** Size of the input surface. */
    public void c(int width, int height) {
    }

    /** Size frames are rendered at. */
    public void d(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    /** Releases the handle. */
    public void k() {
        mRecycled = true;
        mPlaying = false;
    }

    /** Seeks to a frame. */
    public void r(int frameIndex) {
        mCurrentFrame = Math.max(0, Math.min(frameIndex, mDelays.size() - 1));
    }

    /** Starts playing. */
    public void u() {
        mPlaying = !mRecycled;
    }

    /** Stops playing. */
    public void v() {
        mPlaying = false;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public boolean isRecycled() {
        return mRecycled;
    }

    public int getCurrentFrameIndex() {
        return mCurrentFrame;
    }

    public int getDuration() {
        int total = 0;
        for (int d : mDelays) {
            total += d;
        }
        return total;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getNumberOfFrames() {
        return mDelays.size();
    }
}
