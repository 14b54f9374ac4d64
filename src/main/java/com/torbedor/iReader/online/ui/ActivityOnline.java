/*
 * Hosts one fragment chosen from the launching intent: a book list detail for a "bookListId"
 * extra, otherwise whatever ActivityLauncher builds for the "url" extra, or a WebFragment when it
 * builds none. beforeOnCreate creates the fragment and finishes when there is no intent. onCreate
 * then builds the content view through the overridable initContentView and starts it there, and
 * onNewIntent starts a new fragment the same way. A failed start is reported, and a prepared
 * WebFragment is started instead. finish reads the stored extras to send the task back or exit the
 * app, and returns book list counts.
 */
package com.torbedor.iReader.online.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.online.ui.booklist.detail.BookListDetailFragment;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.WrapNoSaveStateFrameLayout;
import com.torbedor.iReader.ui.window.WindowControl;

import app.core.ActivityLauncher;
import app.core.StringUtil;

public class ActivityOnline extends ActivityBase {
    public static boolean sDisableExitAnim = false;
    /**
     * Not set here; ActivityFee uses it so its loading runs only on the first onStart.
     */
    public boolean started;
    public ViewGroup contentLayout;
    /**
     * The latest intent's extras as rewritten by createFragment; finish reads "backfrom" and
     * "closeback" from them.
     */
    public Bundle extras;
    public BaseFragment initialFragment;
    /**
     * Prepared only on the url path and cleared once a start succeeds.
     */
    public BaseFragment fallbackFragment = null;

    private BaseFragment createFragment(Intent intent) {
        if (intent == null) {
            return null;
        }
        Bundle extras = intent.getExtras();
        if (null == extras) {
            extras = new Bundle();
        }
        BaseFragment fragment;
        this.extras = extras;

        String bookListId = intent.getStringExtra("bookListId");
        // A non-blank bookListId takes precedence over url, and this path prepares no fallback.
        if (!StringUtil.isBlank(bookListId)) {
            fragment = BookListDetailFragment.newInstance(bookListId);
            return fragment;
        }

        String url = intent.getStringExtra("url");
        // The url, rightStr, a hidden right icon and isNeedStartBookShelf are written into the
        // extras shared by both candidate fragments.
        extras.putString("url", url);
        extras.putString("rightStr", intent.getStringExtra("rightStr"));
        extras.putBoolean("hideRightIcon", true);
        extras.putBoolean("isNeedStartBookshelf", isNeedStartBookShelf);
        fallbackFragment = WebFragment.newInstance(extras);

        fragment = ActivityLauncher.createFragment(url, extras);
        if (fragment == null) {
            // When ActivityLauncher builds nothing, a separate WebFragment is made from the same
            // extras, distinct from fallbackFragment.
            return WebFragment.newInstance(extras);
        }
        return fragment;
    }

    @Override
    public void beforeOnCreate() {
        initialFragment = createFragment(getIntent());
        if (initialFragment == null) {
            finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        WindowControl control = mControl;
        // mControl sees the key first; normal dispatch runs only when there is no control or it
        // returns false.
        return control != null && control.dispathKey(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public void finish() {
        if (extras != null) {
            boolean back = extras.getBoolean("backfrom", false);
            // "backfrom" moves the task to the back without finishing and clears the flag so a
            // later finish proceeds; "closeback" calls APP.onAppExit and then finishes normally.
            if (back) {
                extras.putBoolean("backfrom", false);
                moveTaskToBack(true);
                return;
            } else {
                back = extras.getBoolean("closeback", false);
                if (back) {
                    APP.onAppExit();
                }
            }
        }
        // 书单详情，点赞和收藏返回修改值
        if (getCoverFragmentManager().getFragmentByIndex(0) instanceof BookListDetailFragment) {
            BookListDetailFragment fragment = (BookListDetailFragment) getCoverFragmentManager().getFragmentByIndex(0);
            if (null != fragment && null != fragment.getBookListDetail()) {
                Intent intent = new Intent();
                intent.putExtra("collect", fragment.getBookListDetail().mFavNum);
                intent.putExtra("doLike", fragment.getBookListDetail().mLikeNum);
                setResult(RESULT_OK, intent);
            }
        }
        try {
            super.finish();
            // With exit animation disabled no transition is shown; otherwise the push-right pair
            // is used, and any throw from finishing is logged.
            if (mIsDisableExitAnim) {
                Util.overridePendingTransition(this, 0, 0);
            } else {
                Util.overridePendingTransition(this, R.anim.push_right_in,
                        R.anim.push_right_out);
            }
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();

        try {
            // Starts the fragment built in beforeOnCreate; on an exception the crash is reported
            // and the prepared fallback is started into the same container.
            getCoverFragmentManager().startFragment(initialFragment, contentLayout);
            fallbackFragment = null;
        } catch (Exception ex) {
            // 上报异常后改用备用的WebFragment
            CrashHandler.throwCustomCrash(ex);
            getCoverFragmentManager().startFragment(fallbackFragment, contentLayout);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BaseFragment fragment = createFragment(intent);
        if (fragment == null) {
            return;
        }

        try {
            // Unlike onCreate, no container is passed here.
            getCoverFragmentManager().startFragment(fragment);
            fallbackFragment = null;
        } catch (Exception ex) {
            CrashHandler.throwCustomCrash(ex);
            getCoverFragmentManager().startFragment(fallbackFragment);
        }
    }

    public void initContentView() {
        // A full-size frame that subclasses may replace by overriding this method, provided they
        // still set contentLayout.
        contentLayout = new WrapNoSaveStateFrameLayout(this);
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(contentLayout);
    }

    public void setActivityGestureEnable(boolean enable) {
        setGuestureEnable(enable);
    }

}
