package com.torbedor.iReader.online.ui;

/**
 * ActivityWeb without the title bar.
 */
public class ActivityWebNoTitle extends ActivityWeb {

    @Override
    public void beforeOnCreate() {
        getIntent().putExtra("isShowTitlebar", false);
        super.beforeOnCreate();
    }
}
