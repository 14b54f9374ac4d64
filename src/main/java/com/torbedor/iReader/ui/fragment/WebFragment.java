package com.torbedor.iReader.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.online.ui.OnWebViewEventListener;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;

/**
 * Page showing a web page (book store, activities, payment) under a title bar. The url comes in
 * the arguments ("url"); the page's title becomes the bar's title.
 */
public class WebFragment extends BaseFragment {

    public static final String KEY_URL = "url";

    /** The web view with a thin progress bar over its top. */
    public static class ProgressWebView extends FrameLayout {

        private final CustomWebView mWebView;
        private final ProgressBar mProgress;
        private OnWebViewEventListener mListener;

        public ProgressWebView(Context context) {
            super(context);
            mWebView = new CustomWebView(context);
            addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            mProgress.setMax(100);
            addView(mProgress, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (2 * getResources().getDisplayMetrics().density)));
        }

        public CustomWebView getWebView() {
            return mWebView;
        }

        /** Listener that keeps the progress bar in step; pages that install their own hand events on to it. */
        public OnWebViewEventListener getOnWebViewEventListener() {
            if (mListener == null) {
                mListener = new OnWebViewEventListener() {
                    @Override
                    public void onWebViewEvent(CustomWebView view, int evt, Object arg) {
                        if (arg instanceof Integer) {
                            setProgress((Integer) arg);
                        }
                    }
                };
            }
            return mListener;
        }

        /** Readies the view for a new page: progress back to the start and shown. */
        public void prepare() {
            setProgress(0);
        }

        void setProgress(int progress) {
            mProgress.setProgress(progress);
            mProgress.setVisibility(progress >= 100 ? GONE : VISIBLE);
        }
    }

    private TitleBar mTitleBar;
    private ProgressWebView mProgressWebView;
    private ProgressWebView mShadowProgressWebView;

    public static WebFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        return newInstance(args);
    }

    public static WebFragment newInstance(Bundle args) {
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args == null ? new Bundle() : args);
        return fragment;
    }

    @Override
    public boolean isUseToolbar() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleBar = new TitleBar(context);
        mTitleBar.setNavigationIconDefault();
        mTitleBar.setImmersive(getIsImmersive());
        mTitleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!onBackPress()) {
                    finish();
                }
            }
        });
        root.addView(mTitleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mProgressWebView = new ProgressWebView(context);
        mProgressWebView.getWebView().setFragment(this);
        root.addView(mProgressWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        String title = args == null ? null : args.getString("title");
        if (!TextUtils.isEmpty(title)) {
            mTitleBar.setTitle(title);
        }
        CustomWebView webView = mProgressWebView.getWebView();
        webView.init(mProgressWebView.getOnWebViewEventListener());
        String url = args == null ? null : args.getString(KEY_URL);
        if (!TextUtils.isEmpty(url)) {
            mProgressWebView.prepare();
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onBackPress() {
        CustomWebView webView = getWebView();
        if (webView != null && webView.back()) {
            return true;
        }
        return super.onBackPress();
    }

    @Override
    public boolean hasWebView() {
        return true;
    }

    public CustomWebView getWebView() {
        return mProgressWebView == null ? null : mProgressWebView.getWebView();
    }

    public ProgressWebView getProgressWebView() {
        return mProgressWebView;
    }

    /** Off-screen web view used to render a page for capture; made on first use. */
    public ProgressWebView getShadowProgressWebView() {
        if (mShadowProgressWebView == null && getActivity() != null) {
            mShadowProgressWebView = new ProgressWebView(getActivity());
        }
        return mShadowProgressWebView;
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mProgressWebView != null) {
            mProgressWebView.getWebView().destroy();
        }
        if (mShadowProgressWebView != null) {
            mShadowProgressWebView.getWebView().destroy();
        }
    }
}
