// Stand-in for Alibaba ANetwork's progress event (closed SDK, not served): which chunk of a
// response arrived, its size, the total size and the bytes.
package anetwork.channel.aidl;

public class DefaultProgressEvent {
    private final int mIndex;
    private final int mSize;
    private final int mTotal;
    private final byte[] mBytedata;

    public DefaultProgressEvent(int index, int size, int total, byte[] bytedata) {
        mIndex = index;
        mSize = size;
        mTotal = total;
        mBytedata = bytedata;
    }

    public int getIndex() {
        return mIndex;
    }

    public int getSize() {
        return mSize;
    }

    public int getTotal() {
        return mTotal;
    }

    public byte[] getBytedata() {
        return mBytedata;
    }
}
