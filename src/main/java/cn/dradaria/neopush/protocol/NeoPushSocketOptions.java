package cn.dradaria.neopush.protocol;

public class NeoPushSocketOptions {
    private int mMaxPayloadSize = 4096;
    private int mMaxAllocatesize = 64 * 1024;

    public int getMaxPayloadSize() {
        return mMaxPayloadSize;
    }

    public void setMaxPayloadSize(int size) {
        mMaxPayloadSize = size;
    }

    public int getMaxAllocatesize() {
        return mMaxAllocatesize;
    }
}
