package com.torbedor.iReader.cloud3.ui;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.ui.ActivityWeb;

/**
 * The user's notes kept in the cloud, one entry a book, as a page of the server.
 */
public class ActivityMyCloudNoteList extends ActivityWeb {

    @Override
    public void beforeOnCreate() {
        if (getIntent().getStringExtra("url") == null) {
            getIntent().putExtra("url", URL.appendURLParam(URL.URL_BASE_PHP + "/zyus/note/myList"));
        }
        super.beforeOnCreate();
    }
}
