package com.torbedor.iReader.operate.view;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;

/** Puts a downloaded picture on its menu button; a failure keeps the default picture. */
class ButtonImageListener implements ImageListener {

    private final FloatingActionMenu menu;
    private final FloatingActionButton button;

    ButtonImageListener(FloatingActionMenu menu, FloatingActionButton button) {
        this.menu = menu;
        this.button = button;
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        if (response != null && response.mBitmap != null && !response.mBitmap.isRecycled()) {
            button.setImageBitmap(response.mBitmap);
        }
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
    }
}
