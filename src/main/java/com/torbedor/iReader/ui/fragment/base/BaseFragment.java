package com.torbedor.iReader.ui.fragment.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torbedor.iReader.Platform.Collection.behavior.repair.CollectionPageInfo;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.theme.listener.IAddThemeView;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.toolbar.IToolbar;
import com.torbedor.iReader.toolbar.ToolbarBuilder;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.BaseView;
import com.torbedor.iReader.ui.view.FloatViewGroup;
import com.torbedor.iReader.ui.view.widget.TitleBarLayout;
import com.torbedor.iReader.ui.window.WindowControl;

import java.util.ArrayList;

/**
 * Base of the app's fragments. A CoverFragmentManager (or a parent fragment such as the main tabs)
 * drives the lifecycle by hand; each lifecycle call is handed on to the presenter, and handler
 * messages go to the presenter first, then to the parent fragment or else the host activity.
 */
public class BaseFragment<P extends FragmentPresenter> extends Fragment
        implements Handler.Callback, BaseView, IToolbar, IAddThemeView, OnThemeChangedListener {

    protected P mPresenter;
    protected WindowControl mControl;
    protected ZYToolbar mToolbar;
    /** Floating view (global dialog entry) laid over this fragment, if any. */
    public FloatViewGroup mFloatView;

    protected Handler mHandler;
    private CoverFragmentManager mCoverFragmentManager;
    private BaseFragment mParentCallback;
    private final ArrayList<Object> mThemeViews = new ArrayList<Object>();

    private boolean mShowing;
    private boolean mFinishing;
    int mRequestCode = -1;
    int mResultCode = Activity.RESULT_CANCELED;
    Intent mResultData;

    public BaseFragment() {
        mHandler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public void setPresenter(Object presenter) {
        mPresenter = (P) presenter;
    }

    public P getPresenter() {
        return mPresenter;
    }

    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (mPresenter != null && mPresenter.handleMessage(msg)) {
            return true;
        }
        // A tab page hands on to the main tabs it sits in (its parent), which hand on to the activity.
        if (getParentFragment() instanceof Handler.Callback) {
            return ((Handler.Callback) getParentFragment()).handleMessage(msg);
        }
        Activity activity = getActivity();
        if (activity instanceof ActivityBase) {
            return ((ActivityBase) activity).handleFragmentMessage(msg);
        }
        return activity instanceof Handler.Callback && ((Handler.Callback) activity).handleMessage(msg);
    }

    public CoverFragmentManager getCoverFragmentManager() {
        if (mCoverFragmentManager == null && getActivity() instanceof ActivityBase) {
            return ((ActivityBase) getActivity()).getCoverFragmentManager();
        }
        return mCoverFragmentManager;
    }

    public void setCoverFragmentManager(CoverFragmentManager manager) {
        mCoverFragmentManager = manager;
    }

    /**
     * A fragment hosted inside another one (a main tab page) finishes and replaces itself through
     * that parent.
     */
    public void setParentCallbak(BaseFragment parent) {
        mParentCallback = parent;
    }

    public BaseFragment getParentCallbak() {
        return mParentCallback;
    }

    public View findViewById(int id) {
        View view = getView();
        return view == null ? null : view.findViewById(id);
    }

    /**
     * Tab and cover fragments are given a host by hand, whose inflater is the activity's own: each
     * fragment inflates with a copy, so that setting a fragment's factory doesn't clash.
     */
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).cloneInContext(getActivity());
    }

    /** Builds the fragment's view: a bar its layout holds is wired up, else one goes on top when the fragment uses one. */
    View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = onCreateView(inflater, container, savedInstanceState);
        if (content == null) {
            return content;
        }
        ToolbarBuilder builder = new ToolbarBuilder();
        // The bar is known before the builder calls assembleToolbar, which uses mToolbar.
        View bar = content.findViewById(com.vellelor.iReaderFree.R.id.tool_bar);
        mToolbar = bar instanceof ZYToolbar ? (ZYToolbar) bar : null;
        mToolbar = builder.build(this, content);
        if (mToolbar != null || !isUseToolbar()) {
            return content;
        }
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TitleBarLayout titleBar = new TitleBarLayout(inflater.getContext());
        titleBar.setId(com.vellelor.iReaderFree.R.id.toolbar_layout_id);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (content.getParent() != null) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        bar = root.findViewById(com.vellelor.iReaderFree.R.id.tool_bar);
        mToolbar = bar instanceof ZYToolbar ? (ZYToolbar) bar : null;
        mToolbar = builder.build(this, root);
        return root;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (mControl == null) {
            mControl = new WindowControl(activity, this);
        }
        if (mPresenter != null) {
            mPresenter.onAttach(activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPresenter != null) {
            mPresenter.onCreate(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mToolbar != null) {
            addThemeView(mToolbar);
        }
        if (mPresenter != null) {
            mPresenter.onViewCreated(view, savedInstanceState);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mPresenter != null) {
            mPresenter.onActivityCreated(savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mShowing = true;
        if (mPresenter != null) {
            mPresenter.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mShowing = false;
        if (mPresenter != null) {
            mPresenter.onStop();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPresenter != null) {
            mPresenter.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mToolbar != null) {
            mThemeViews.remove(mToolbar);
        }
        if (mPresenter != null) {
            mPresenter.onDestroyView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        mThemeViews.clear();
        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter.destroyUI();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mPresenter != null) {
            mPresenter.onDetach();
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (mControl != null) {
            mControl.onMultiWindowModeChanged(isInMultiWindowMode);
        }
    }

    /** Result of a fragment started with startFragmentForResult. */
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
    }

    public void setResult(int resultCode, Intent data) {
        mResultCode = resultCode;
        mResultData = data;
    }

    public void setResult(int resultCode) {
        setResult(resultCode, null);
    }

    public Intent getResultData() {
        return mResultData;
    }

    /** @return true when the back key was consumed */
    public boolean onBackPress() {
        return false;
    }

    public boolean onMenuOpened() {
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public void onWindowFocusChange(boolean hasFocus) {
    }

    /** Whether the page is drawn under a transparent status bar. */
    public boolean getIsImmersive() {
        return getActivity() instanceof ActivityBase && ((ActivityBase) getActivity()).isTransparentStatusBarAble();
    }

    public void finish() {
        mFinishing = true;
        if (mParentCallback != null) {
            mParentCallback.finish();
            return;
        }
        CoverFragmentManager manager = getCoverFragmentManager();
        if (manager != null && manager.indexOfFragment(this) > 0) {
            manager.finishFragmentWithAnimation(this);
        } else if (getActivity() != null) {
            // the page's own fragment answers for the activity that was started for a result
            getActivity().setResult(mResultCode, mResultData);
            getActivity().finish();
        }
    }

    public boolean isFinishing() {
        return mFinishing || getActivity() == null || getActivity().isFinishing();
    }

    /** Started and not yet stopped. */
    public boolean isShowing() {
        return mShowing;
    }

    public boolean isStoped() {
        return !mShowing;
    }

    public void replaceFragment(BaseFragment fragment, BaseFragment replacement) {
        if (mParentCallback != null) {
            mParentCallback.replaceFragment(fragment, replacement);
        } else if (getCoverFragmentManager() != null) {
            getCoverFragmentManager().replaceFragment(fragment, replacement);
        }
    }

    /** Whether the fragment's view may be detached while it is covered. */
    public boolean canRecyle() {
        return true;
    }

    /** Whether a swipe from the edge closes this fragment. */
    public boolean enableGesture() {
        return true;
    }

    public boolean isUseToolbar() {
        return false;
    }

    public boolean hasWebView() {
        return false;
    }

    /** The page this fragment is, for analytics, from its arguments (page, page_type, page_key, from_page). */
    public CollectionPageInfo getPageInfo() {
        CollectionPageInfo info = new CollectionPageInfo();
        Bundle args = getArguments();
        if (args != null) {
            info.page = args.getString("page");
            info.pageType = args.getString("page_type");
            info.pageKey = args.getString("page_key");
            info.fromPage = args.getString("from_page");
            info.fromPageType = args.getString("from_page_type");
            info.fromPageKey = args.getString("from_page_key");
        }
        return info;
    }

    /** Brings a collapsed header back; pages with a collapsing header override it. */
    public void resetHeadScroll() {
    }

    @Override
    public void assembleToolbar() {
    }

    @Override
    public void onNavigationClick(View view) {
        finish();
    }

    @Override
    public boolean onToolMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public void addThemeView(View themeView, String key, int type) {
        mThemeViews.add(themeView);
    }

    @Override
    public void addThemeView(OnThemeChangedListener themeView) {
        mThemeViews.add(themeView);
    }

    @Override
    public void onThemeChanged(boolean hasDayModeChanged) {
        for (int i = 0; i < mThemeViews.size(); i++) {
            Object themeView = mThemeViews.get(i);
            if (themeView instanceof OnThemeChangedListener) {
                ((OnThemeChangedListener) themeView).onThemeChanged(hasDayModeChanged);
            }
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        getActivity().startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        getActivity().startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void startActivity(Intent intent) {
        getActivity().startActivity(intent);
    }

    public void showProgressDialog(String message) {
        APP.showProgressDialog(getActivity(), message, null);
    }

    public void showProgressDialog(String message, APP.ProgressCancelListener listener, Object param) {
        APP.showProgressDialog(getActivity(), message, listener, param);
    }

    public void hideProgressDialog() {
        APP.hideProgressDialog();
    }
}
