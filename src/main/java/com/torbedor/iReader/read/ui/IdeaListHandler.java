package com.torbedor.iReader.read.ui;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import app.core.IdeaItem;

/**
 * Receives the result of loading a page of ideas: MSG_LOADED with the list, MSG_FAILED when the
 * request failed. The footer then shows the failure and retries on a click.
 */
public class IdeaListHandler extends Handler {
    public static final int MSG_LOADED = 1;
    public static final int MSG_FAILED = 2;

    private final ListView mListView;
    private final TextView mTextView;
    private final Resources mResources;
    private final View mFooter;
    private final boolean mRefresh;
    private BookBrowserFragment.IdeaListCallback mListener;

    public IdeaListHandler(ListView listView, TextView textView, Resources resources, View footer, boolean refresh) {
        super(Looper.getMainLooper());
        mListView = listView;
        mTextView = textView;
        mResources = resources;
        mFooter = footer;
        mRefresh = refresh;
    }

    public void setUpdateListener(BookBrowserFragment.IdeaListCallback listener) {
        mListener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        if (mListener == null) {
            return;
        }
        if (msg.what == MSG_LOADED && msg.obj instanceof ArrayList) {
            ArrayList<IdeaItem> items = (ArrayList<IdeaItem>) msg.obj;
            if (mTextView != null) {
                mTextView.setVisibility(items.isEmpty() && mRefresh ? View.VISIBLE : View.GONE);
            }
            mListener.onItemsLoaded(mListView, items);
        } else if (msg.what == MSG_FAILED && mFooter != null) {
            mFooter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFooter.setOnClickListener(null);
                    mListener.onCancel3();
                }
            });
        }
    }
}
