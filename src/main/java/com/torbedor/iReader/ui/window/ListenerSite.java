package com.torbedor.iReader.ui.window;

import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

/**
 * A site (menu entry) was chosen in a site list.
 */
public interface ListenerSite {

    void onSiteClick(MenuItem site);

    void onSite(MenuItem site);
}
