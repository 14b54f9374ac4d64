/*
 * Starts the app's web and online pages from an activity, a fragment or the current activity held
 * by APP. Most launchers clear the book status through APP, put the URL and flags on an Intent for
 * ActivityOnline, ActivityWeb or ActivityWebNoTitle, start it for a result and then set the start
 * transition; the short open and openUrl overloads only forward to them. Methods taking an
 * Activity do nothing when it is null, and those without one use APP.getCurrActivity() and stop
 * when there is none. The web launchers and startPageOrPlugin build their Intent inside
 * runOnUiThread.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.text.TextUtils;

import com.vellelor.iReader.ui.activity.ShowAdActivity;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.online.ui.ActivityWebNoTitle;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;

/**
 * 页面跳转工具类，提供统一的页面导航方法。
 */
public class UrlLauncher {

    /**
     * openUrlFull always sends this value as naviIndex.
     */
    public static final int NO_INDEX = -1;
    public static final String ONLINE_KEY = "isOnline";

    /**
     * 去除地址中的空格后，通过插件框架打开该地址
     */
    public static void startPluginUrl(final String url, final PreferenceFragment fragment) {
        // A null or empty url starts nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Only space characters are removed, e.g. "a b.html" becomes "ab.html"; tabs and newlines
        // stay.
        final String newUrl = url.replace(" ", "");
        // A null fragment, or one no longer attached to an activity, makes the call a no-op;
        // unlike the other launchers, this one does not clear the book status.
        if (fragment != null && fragment.getActivity() != null) {
            Bundle args = new Bundle();
            PluginRely.startActivityOrFragment(fragment.getActivity(), PluginRely.appendURLParam(newUrl), args);
        }
    }

    /**
     * 打开在线页面，并带上右侧按钮文字
     */
    public static final void startOnline(Activity activity, String url, String rightStr) {
        if (activity == null) {
            return;
        }
        APP.clearBookStatus();
        Intent intent = new Intent(activity, ActivityOnline.class);
        intent.putExtra("url", url);
        intent.putExtra("rightStr", rightStr);
        // Online pages use request code 4099, which the caller's onActivityResult receives when
        // the page returns.
        activity.startActivityForResult(intent, 4099);
        Util.setStartActivitTransition(activity);
    }

    /**
     * 在 UI 线程打开网页，可指定是否带下载管理
     */
    public static final void startWebWithDownload(final Activity activity, final String url,
                                                  final boolean haveDownloadManager) {
        if (activity == null) {
            return;
        }
        APP.clearBookStatus();
        // runOnUiThread lets callers use this from any thread: on the UI thread it runs at once,
        // otherwise it is queued.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, ActivityWeb.class);
                intent.putExtra("url", url);
                intent.putExtra("haveDownloadManager", haveDownloadManager);
                // Web pages use request code 24576, shared with startWebImmediate and
                // startWebNoTitle.
                activity.startActivityForResult(intent, 24576);
                Util.setStartActivitTransition(activity);
            }
        });
    }

    /**
     * 在 UI 线程打开网页，可指定是否带下载管理，immediate 固定传 false
     */
    public static final void startWebImmediate(final Activity activity, final String url,
                                               final boolean haveDownloadManager, final boolean immediate) {
        if (activity == null) {
            return;
        }
        APP.clearBookStatus();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, ActivityWeb.class);
                intent.putExtra("url", url);
                intent.putExtra("haveDownloadManager", haveDownloadManager);
                intent.putExtra("immediate", false);
                activity.startActivityForResult(intent, 24576);
                Util.setStartActivitTransition(activity);
            }
        });
    }

    /**
     * 在 UI 线程打开无标题栏网页，地址附加公共参数
     */
    public static final void startWebNoTitle(final Activity activity, final String url) {
        if (activity == null) {
            return;
        }
        APP.clearBookStatus();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(activity, ActivityWebNoTitle.class);
                // Among the web launchers, only this one passes the URL through
                // URL.appendURLParam; the others send it unchanged.
                intent.putExtra("url", URL.appendURLParam(url));
                activity.startActivityForResult(intent, 24576);
                Util.setStartActivitTransition(activity);
            }
        });
    }

    /**
     * 打开在线页面，可指定是否启动书架
     */
    public static final void startOnlineShelf(Activity activity, String url, boolean startShelef) {
        if (activity == null) {
            return;
        }
        APP.clearBookStatus();
        Intent intent = new Intent(activity, ActivityOnline.class);
        intent.putExtra("url", url);
        intent.putExtra("startShelef", startShelef);
        activity.startActivityForResult(intent, 4099);
        Util.setStartActivitTransition(activity);
    }

    /**
     * 打开在线页面，可指定是否启动书架，并附加额外参数
     */
    public static final void startOnlineWithBundle(Activity activity, String url, boolean startShelef, Bundle bundle) {
        if (activity == null) {
            return;
        }
        APP.clearBookStatus();
        Intent intent = new Intent(activity, ActivityOnline.class);
        intent.putExtra("url", url);
        intent.putExtra("startShelef", startShelef);
        // Bundle entries are added after url and startShelef, so a bundle key with either name
        // overrides the argument.
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 4099);
        Util.setStartActivitTransition(activity);
    }

    /**
     * 打开在线页面并指定返回动作
     */
    public static final void startOnlineBackAction(Activity activity, String url, int index, int backAction) {
        if (activity == null) {
            return;
        }
        APP.clearBookStatus();
        Intent intent = new Intent(activity, ActivityOnline.class);
        intent.putExtra("url", url);
        // naviIndex and backAction are passed through as given; nothing here checks their range.
        intent.putExtra("naviIndex", index);
        intent.putExtra("backAction", backAction);
        activity.startActivityForResult(intent, 4099);
        Util.setStartActivitTransition(activity);
    }

    /**
     * page: 或 plugin: 开头的地址交给页面跳转处理，其余地址用网页打开
     */
    public static final void startPageOrPlugin(final Activity activity, final String url,
                                               final boolean startBookShelf, final boolean showTransition,
                                               int requestCode) {
        if (activity == null) {
            return;
        }
        APP.clearBookStatus();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (url != null && (url.startsWith("page:")
                        || url.startsWith("plugin:"))) {
                    Bundle b = new Bundle();
                    b.putBoolean("startShelef", startBookShelf);
                    // On ShowAdActivity the page goes through launchPage with the push-left
                    // animation; other activities use ActivityLauncher.launch.
                    if (activity instanceof ShowAdActivity) {
                        ActivityLauncher.launchPage(activity, url, b, -1, true);
                        Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.anim_none);
                    } else {
                        ActivityLauncher.launch(activity, url, b);
                    }
                } else {
                    Intent intent = new Intent(activity, ActivityWeb.class);
                    intent.putExtra("url", url);
                    intent.putExtra("needStartBookShelf", startBookShelf);
                    // This branch uses startActivity, so no result comes back, and the
                    // startBookShelf flag travels as needStartBookShelf.
                    activity.startActivity(intent);
                    // The transition is set only when the window is attached and the activity is
                    // an ActivityBase that is not stopped.
                    if (activity.getWindow() == null || activity.getWindow().getDecorView() == null
                            || activity.getWindow().getDecorView().getWindowToken() == null
                            || !(activity instanceof ActivityBase) || ((ActivityBase) activity).isStoped()) {
                        return;
                    }
                    Util.setStartActivitTransition(activity);
                }
            }
        });
    }

    /**
     * 从当前页面打开在线地址
     */
    public static final void openUrl(final String url) {
        // Sends an empty right-button text; the url-and-rightStr overloads of openUrl, open and
        // openWebView all end in openUrlFromCurrent as well.
        openUrlFromCurrent(url, "");
    }

    public static final void openUrl(final String url, String rightStr) {
        openUrlFromCurrent(url, rightStr);
    }

    public static final void open(final String url, String rightStr) {
        openUrlFromCurrent(url, rightStr);
    }

    public static final void openWebView(final String url, String rightStr) {
        openUrlFromCurrent(url, rightStr);
    }

    /**
     * The Activity overloads forward to startOnline, startOnlineShelf or startOnlineWithBundle,
     * which handle a null activity.
     */
    public static final void open(Activity activity, String url, String rightStr) {
        startOnline(activity, url, rightStr);
    }

    public static final void openUrl(Activity activity, String url, boolean startShelf) {
        startOnlineShelf(activity, url, startShelf);
    }

    /** closeBack closes the page when it goes back instead of returning through the web history. */
    public static final void openUrl(Activity activity, String url, boolean startShelf, boolean closeBack) {
        // Uses the same closeback extra key as openUrlFull, delivered here through the bundle.
        Bundle bundle = new Bundle();
        bundle.putBoolean("closeback", closeBack);
        startOnlineWithBundle(activity, url, startShelf, bundle);
    }

    public static final void launchUrl(Activity activity, String url, Bundle bundle) {
        // A null bundle becomes an empty one, and the shelf flag is always false on this path.
        startOnlineWithBundle(activity, url, false, bundle == null ? new Bundle() : bundle);
    }

    /**
     * 从当前页面打开在线地址，并指定导航索引和右侧按钮文字
     */
    public static final void openUrlWithIndex(final String url, final int naviIndex, final String rightStr) {
        // Uses whatever activity APP reports as current; with none, nothing opens.
        Activity activity = APP.getCurrActivity();
        if (activity == null) {
            return;
        }
        APP.clearBookStatus();
        Intent intent = new Intent(activity, ActivityOnline.class);
        intent.putExtra("url", url);
        intent.putExtra("naviIndex", naviIndex);
        intent.putExtra("rightStr", rightStr);
        activity.startActivityForResult(intent, 4099);
        Util.setStartActivitTransition(activity);
    }

    /**
     * 从当前页面打开在线地址，窗口已附着时才设置转场动画
     */
    public static final void openUrlFromCurrent(final String url, String rightStr) {
        Activity activity = APP.getCurrActivity();
        if (activity == null) {
            return;
        }
        APP.clearBookStatus();
        Intent intent = new Intent(activity, ActivityOnline.class);
        intent.putExtra("url", url);
        intent.putExtra("rightStr", rightStr);
        activity.startActivityForResult(intent, 4099);
        // A null window token means the window is not attached yet; the page still starts, only
        // without the start transition.
        if (activity.getWindow() == null || activity.getWindow().getDecorView() == null
                || activity.getWindow().getDecorView().getWindowToken() == null) {
            return;
        }
        Util.setStartActivitTransition(activity);
    }

    /**
     * 从当前页面打开在线地址，可指定返回时是否关闭
     */
    public static final void openUrlWithCloseBack(final String url, final boolean closeBack) {
        // Fixed choices for this path: backFrom false, from empty, transition shown, shelf not
        // started.
        openUrlFull(url, closeBack, false, "", true, false);
    }

    /**
     * 从当前页面打开在线地址，可指定返回行为、来源、转场动画以及是否启动书架
     */
    public static final void openUrlFull(final String url, boolean closeBack, boolean backFrom,
                                         final String from, boolean showTransition, boolean startShelef) {
        Activity activity = APP.getCurrActivity();
        if (activity == null) {
            return;
        }
        APP.clearBookStatus();
        Intent intent = new Intent(activity, ActivityOnline.class);
        intent.putExtra("url", url);
        // This path always sends NO_INDEX as naviIndex and an empty rightStr.
        intent.putExtra("naviIndex", NO_INDEX);
        intent.putExtra("rightStr", "");
        intent.putExtra("closeback", closeBack);
        intent.putExtra("backfrom", backFrom);
        intent.putExtra("from", from);
        intent.putExtra("startShelef", startShelef);
        activity.startActivityForResult(intent, 4099);
        // When showTransition is false, overridePendingTransition with 0 and 0 turns the animation
        // off.
        if (showTransition) {
            Util.setStartActivitTransition(activity);
        } else {
            Util.overridePendingTransition(activity, 0, 0);
        }
    }
}
