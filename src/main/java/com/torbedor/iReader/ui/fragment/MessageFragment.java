package com.torbedor.iReader.ui.fragment;

import android.os.Bundle;
import android.view.View;

import app.core.HeaderFooterAdapter;

/**
 * The message center: the message groups of the community, each opening its own list. It keeps
 * the unread state of its groups current when one of them changes.
 */
public class MessageFragment extends MessageListFragment {

    public MessageFragment() {
        Bundle args = new Bundle();
        args.putString("title", "消息");
        args.putString("moduleType", "community");
        setArguments(args);
        setMessageFragment(this);
    }

    /** The groups are shown whole: no footer, and no page is asked for after them. */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((HeaderFooterAdapter) recyclerView.getAdapter()).setFooter(null);
        loadMoreHelper.setHasNoMore(true);
    }

    @Override
    public int getTabId() {
        return 0;
    }

    /** Groups are shown whole, not paged. */
    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    /**
     * @param isFromShow the page has just been shown, rather than a group having changed
     */
    public void updateMessageCount(boolean isFromShow) {
        if (recyclerView != null) {
            updateUnreadState();
        }
        if (!isFromShow && mPresenter != null) {
            mPresenter.fetchUnreadCount(mPresenter.getMsgType());
        }
    }
}
