package com.torbedor.iReader.View.box.listener;

import android.view.View;

import com.torbedor.iReader.View.box.Aliquot;

/** An item of an aliquot row was pressed. */
public interface AliquotListener {
    void onSelect(View view, Aliquot aliquot);
}
