package cn.dradaria.neopush.protocol;

import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * An OutputStream over a ByteBuffer that grows in steps of the initial size up to maxSize.
 * Writers clear it, write a frame, then flip it so the socket writer can drain it.
 */
public class ByteBufferOutputStream extends OutputStream {
    private final int mInitialSize;
    private final int mMaxSize;
    private ByteBuffer mBuffer;

    public ByteBufferOutputStream(int initialSize, int maxSize) {
        mInitialSize = initialSize;
        mMaxSize = maxSize;
        mBuffer = ByteBuffer.allocateDirect(initialSize);
    }

    public ByteBuffer getBuffer() {
        return mBuffer;
    }

    public void clear() {
        mBuffer.clear();
    }

    public void flip() {
        mBuffer.flip();
    }

    private void expand(int needed) {
        if (mBuffer.remaining() >= needed) {
            return;
        }
        int size = mBuffer.capacity();
        while (size - mBuffer.position() < needed) {
            size += mInitialSize;
        }
        if (size > mMaxSize) {
            throw new IllegalStateException("buffer exceeds " + mMaxSize);
        }
        ByteBuffer bigger = ByteBuffer.allocateDirect(size);
        mBuffer.flip();
        bigger.put(mBuffer);
        mBuffer = bigger;
    }

    @Override
    public void write(int b) {
        expand(1);
        mBuffer.put((byte) b);
    }

    public void write(long l) {
        expand(8);
        mBuffer.putLong(l);
    }

    @Override
    public void write(byte[] b, int off, int len) {
        expand(len);
        mBuffer.put(b, off, len);
    }

    @Override
    public void write(byte[] b) {
        write(b, 0, b.length);
    }
}
