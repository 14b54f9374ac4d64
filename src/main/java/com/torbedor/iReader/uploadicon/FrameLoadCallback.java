package com.torbedor.iReader.uploadicon;

import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;

/** Puts a downloaded avatar frame on its view; a failed download keeps the plain frame. */
class FrameLoadCallback implements ImageListener {

    private final AvatartFrameView owner;

    FrameLoadCallback(AvatartFrameView owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        if (response != null && response.mBitmap != null && !response.mBitmap.isRecycled()) {
            owner.mFrameBitmap = response.mBitmap;
            owner.postInvalidate();
        }
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
    }
}
