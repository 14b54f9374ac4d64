package com.torbedor.iReader.toolbar;

import android.view.MenuItem;
import android.view.View;

/**
 * Owner of a title bar: it fills the bar and gets its clicks.
 */
public interface IToolbar {

    /** Called once the bar is found, to set its title and menu. */
    void assembleToolbar();

    void onNavigationClick(View view);

    boolean onToolMenuItemClick(MenuItem item);
}
