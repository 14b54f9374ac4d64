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
import com.torbedor.iReader.ui.view.EmptyViewGroup;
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
        private final EmptyViewGroup mErrorView;
        private OnWebViewEventListener mListener;

        public ProgressWebView(Context context) {
            super(context);
            mWebView = new CustomWebView(context);
            addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            mProgress.setMax(100);
            addView(mProgress, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (2 * getResources().getDisplayMetrics().density)));
            // A page that failed to load is covered by the error message; a tap loads it again.
            mErrorView = new EmptyViewGroup(context);
            mErrorView.setBackgroundColor(0xFFFFFFFF);
            mErrorView.setVisibility(GONE);
            mErrorView.setReFetchListener(new EmptyViewGroup.ReFetchListener() {
                @Override
                public void onReFetch() {
                    mErrorView.showState(EmptyViewGroup.STATE_CONTENT, "");
                    mWebView.reload();
                }
            });
            addView(mErrorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        public CustomWebView getWebView() {
            return mWebView;
        }

        /**
         * Listener that keeps the progress bar in step and shows the error message when the page
         * fails (event 0); pages that install their own hand events on to it.
         */
        public OnWebViewEventListener getOnWebViewEventListener() {
            if (mListener == null) {
                mListener = new OnWebViewEventListener() {
                    @Override
                    public void onWebViewEvent(CustomWebView view, int evt, Object arg) {
                        if (evt == 0) {
                            mErrorView.showState(EmptyViewGroup.STATE_ERROR,
                                    getResources().getString(com.vellelor.iReaderFree.R.string.online_net_error_tip));
                        } else if (evt == 6) {
                            mErrorView.showState(EmptyViewGroup.STATE_CONTENT, "");
                        } else if (arg instanceof Integer) {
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
    private View mTitleShadow;
    private com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController mIntroDialog;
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
        FrameLayout body = new FrameLayout(context);
        body.addView(mProgressWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mTitleShadow = new View(context);
        mTitleShadow.setBackgroundDrawable(new android.graphics.drawable.GradientDrawable(
                android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x1A000000, 0x00000000}));
        mTitleShadow.setVisibility(View.GONE);
        body.addView(mTitleShadow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (4 * context.getResources().getDisplayMetrics().density), android.view.Gravity.TOP));
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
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

    /** The page asks for the thin shadow under the title bar, e.g. when its content scrolls under it. */
    public void setTitleShadowVisible(boolean visible) {
        if (mTitleShadow != null) {
            mTitleShadow.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the introduction the page handed over. introStr is either plain text or a JSON object
     * whose "title" and "intro" (or "content") fields are shown.
     */
    public void showIntroInfo(String introStr) {
        if (TextUtils.isEmpty(introStr) || getActivity() == null) {
            return;
        }
        String title = "";
        String intro = introStr;
        try {
            org.json.JSONObject json = new org.json.JSONObject(introStr);
            title = json.optString("title", "");
            intro = json.optString("intro", json.optString("content", ""));
        } catch (org.json.JSONException e) {
            // plain text
        }
        if (TextUtils.isEmpty(intro)) {
            return;
        }
        Context context = getActivity();
        android.widget.ScrollView scroll = new android.widget.ScrollView(context);
        android.widget.TextView text = new android.widget.TextView(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText(intro);
        scroll.addView(text);
        if (mIntroDialog != null) {
            mIntroDialog.dismiss();
        }
        mIntroDialog = new com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController();
        mIntroDialog.showDialog(context, scroll, title, true, true);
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
