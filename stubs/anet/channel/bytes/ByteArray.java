// Stand-in for Alibaba ANet's pooled byte buffer (closed SDK, not served): a byte array with the
// length of the data it holds.
package anet.channel.bytes;

public class ByteArray {
    private final byte[] mBuffer;
    private int mDataLength;

    public ByteArray(byte[] buffer, int dataLength) {
        mBuffer = buffer;
        mDataLength = dataLength;
    }

    public static ByteArray wrap(byte[] data) {
        return new ByteArray(data, data.length);
    }

    public byte[] getBuffer() {
        return mBuffer;
    }

    public int getDataLength() {
        return mDataLength;
    }

    public void setDataLength(int length) {
        mDataLength = length;
    }
}
