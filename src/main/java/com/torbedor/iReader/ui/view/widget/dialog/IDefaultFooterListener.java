package com.torbedor.iReader.ui.view.widget.dialog;

/**
 * Result of a dialog: which button (or other event) and the value that came with it.
 */
public interface IDefaultFooterListener {

    void onEvent(int which, Object msg);
}
