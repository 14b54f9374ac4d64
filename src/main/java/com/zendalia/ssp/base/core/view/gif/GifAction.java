package com.zendalia.ssp.base.core.view.gif;

/**
 * Told by a GifDecoder how decoding goes.
 */
public interface GifAction {
    /**
     * parseOk false on a decode error; frameIndex 1 when the first frame is ready, -1 when all
     * frames are.
     */
    void onStatusChanged(boolean parseOk, int frameIndex);

    /** The data is no gif and is shown as a still image. */
    void showBytes(byte[] bytes);
}
