package com.torbedor.iReader.ui.view.widget.dialog;

import android.view.View;

/**
 * A view tagged for clicks inside a ZYDialog was clicked.
 */
public interface OnZYClickListener {

    void onClick(ZYDialog dialog, View view);
}
