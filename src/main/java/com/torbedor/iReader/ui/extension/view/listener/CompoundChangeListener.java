package com.torbedor.iReader.ui.extension.view.listener;

import android.view.View;

/** The selected button of a button group changed; value is the value of the new selection. */
public interface CompoundChangeListener {
    void onCheckedChanged(View view, Object value);
}
