package com.torbedor.iReader.ui.extension.view.listener;

import android.view.View;

import aliquot.AliquotItem;

/** An item of a menu row was clicked. */
public interface MenuItemListener {
    void onMenuItemClick(AliquotItem item, View view);
}
