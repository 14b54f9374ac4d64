package com.torbedor.iReader.online.ui.booklist;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.ui.ActivityWeb;

/**
 * The book-list channel: the server's page of recommended book lists.
 */
public class ActivityBookListChannel extends ActivityWeb {

    @Override
    public void beforeOnCreate() {
        if (getIntent().getStringExtra("url") == null) {
            getIntent().putExtra("url", URL.appendURLParam(URL.URL_BASE_PHP + "/zyus/booklist/channel"));
        }
        super.beforeOnCreate();
    }
}
