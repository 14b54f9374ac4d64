package com.torbedor.iReader.ui.view.widget.dialog;

/**
 * Steps of a ZYDialog being shown and taken down.
 */
public interface OnZYShowListener {

    void onBeforeShow(ZYDialog dialog);

    void onAfterShow(ZYDialog dialog);

    void onCancel(ZYDialog dialog);

    void onDismiss(ZYDialog dialog);
}
