package com.torbedor.iReader.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;

import app.core.MessageListAdapter;

/**
 * The messages of one group (arguments: title, moduleType, groupType), paged as the user scrolls.
 */
public class MessageListFragment extends MessageBaseFragment {

    private MessageListAdapter mAdapter;

    @Override
    public String getPageTitle() {
        return getArguments() == null ? "" : getArguments().getString("title", "");
    }

    @Override
    public MessageListAdapter getListAdapter() {
        if (mAdapter == null) {
            mAdapter = new MessageListAdapter(mPresenter);
        }
        return mAdapter;
    }

    /** The messages load as the page shows. */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }

    @Override
    public int getTabId() {
        return 1;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public boolean isUseToolbar() {
        return false;
    }

    /** A title bar on top; the list goes below it. */
    @Override
    public ViewGroup getRootView() {
        RelativeLayout root = new RelativeLayout(getActivity());
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setId(com.vellelor.iReaderFree.R.id.toolbar_layout_id);
        titleBar.setTitle(getPageTitle());
        titleBar.setNavigationIconDefault();
        titleBar.setImmersive(getIsImmersive());
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(titleBar, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }
}
