package com.torbedor.iReader.online.ui.booklist.detail;

import android.view.View;

/**
 * A tap on the footer after a network error loads the next page again.
 */
public class FooterClickListener implements View.OnClickListener {
    private final ViewLoadMore mList;

    public FooterClickListener(ViewLoadMore list) {
        mList = list;
    }

    @Override
    public void onClick(View v) {
        v.setEnabled(false);
        mList.loadingIndicator.setVisibility(View.VISIBLE);
        mList.footerText.setVisibility(View.GONE);
        mList.onLoadMore();
    }
}
