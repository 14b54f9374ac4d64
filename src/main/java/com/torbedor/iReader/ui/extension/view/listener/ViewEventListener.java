package com.torbedor.iReader.ui.extension.view.listener;

import android.view.View;

/** A control changed to value. */
public interface ViewEventListener {
    void onEvent(View view, int value);
}
