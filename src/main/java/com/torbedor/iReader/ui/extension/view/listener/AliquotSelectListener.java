package com.torbedor.iReader.ui.extension.view.listener;

import android.view.View;

import aliquot.AliquotItem;

/** An item of an aliquot group was picked. */
public interface AliquotSelectListener {
    void onAliquotSelected(View view, AliquotItem item);
}
