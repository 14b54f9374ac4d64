package com.torbedor.iReader.ui.window;

import android.view.View;

import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

/**
 * Clicks on the items of a menu window.
 */
public interface IWindowMenu {

    void onClickItem(MenuItem item, View itemView);

    void onLongClickItem(MenuItem item, View itemView);
}
