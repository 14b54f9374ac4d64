package com.torbedor.iReader.ui.view.widget.dialog;

/**
 * Window focus changes of a ZYDialog.
 */
public interface OnZYCommonListener {

    void onWindowFocusChanged(boolean hasFocus);
}
