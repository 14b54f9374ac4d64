package com.torbedor.iReader.ui.window;

import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

/**
 * An item of a horizontal menu window was clicked; the listener closes the window when it wants.
 */
public interface ListenerHorizontalMenu {

    void onClick(MenuItem item, WindowHorizontal window);
}
