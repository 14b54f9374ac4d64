package com.torbedor.aac.datasource;

import com.torbedor.aac.player.AacError;

/** Where the AAC decoder reads its bytes: a file, a DRM file or a download. */
public interface IAacDecodeDataSource {
    /** Bytes the player keeps ahead before it plays on. */
    void setBufferedCapicity(int size);

    void notifySeeking(boolean seeking);

    void release();

    void notifyPrepareOK();

    void cancelRead();

    void resumeRead();

    /** size bytes from offset, or null with getReadAtError() telling why. */
    byte[] readAt(long offset, long size);

    AacError getReadAtError();
}
