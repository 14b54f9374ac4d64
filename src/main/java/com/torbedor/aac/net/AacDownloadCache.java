package com.torbedor.aac.net;

/** How much of a downloading AAC stream has arrived. */
public class AacDownloadCache {

    private volatile int writtenLength;
    private volatile boolean writeOver;

    public void onWrite(int totalWritten) {
        writtenLength = totalWritten;
    }

    /** The download is complete; readers no longer wait. */
    public void writeOver() {
        writeOver = true;
    }

    public boolean isWriteOver() {
        return writeOver;
    }

    /** True while less than bufferedCapacity bytes lie ahead of readOffset. */
    public boolean needWaitEnoughDataToPlay(int readOffset, int bufferedCapacity) {
        return !writeOver && writtenLength - readOffset < bufferedCapacity;
    }
}
