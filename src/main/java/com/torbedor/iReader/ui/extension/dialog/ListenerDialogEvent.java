package com.torbedor.iReader.ui.extension.dialog;

/** Legacy dialog result: type 1 for a button (checked for confirm), 2 for a close. */
public interface ListenerDialogEvent {
    void onEvent(int type, Object checked, Object data, int position);
}
