package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.plugin.dync.PluginFragmentFactory;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.ActivityContainer;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

/**
 * Opens pages by url. Web pages (http/https) open in ActivityOnline; plugin pages
 * ("plugin://name/Fragment") and the app's own fragment pages ("page://main/Fragment") open in
 * ActivityContainer, which builds the fragment from the url.
 */
public class ActivityLauncher {

    public static final String PLUGIN_SCHEME = "plugin://";
    public static final String PAGE_PREFIX = "page://main/";

    public static String getPluginPath(String pluginName) {
        return PLUGIN_SCHEME + pluginName;
    }

    public static String getPluginPrefix(String pluginName) {
        return getPluginPath(pluginName);
    }

    public static String getPluginUri(String pluginName) {
        return getPluginPath(pluginName);
    }

    /** The url of the plugin page that may stand in for the app's fragment className. */
    public static String getPluginPage(String className) {
        return PLUGIN_SCHEME + "main/" + className;
    }

    public static String getFragmentUrl(String fragmentName) {
        return PAGE_PREFIX + fragmentName;
    }

    public static String getFragmentPath(String fragmentName) {
        return getFragmentUrl(fragmentName);
    }

    public static String buildFragmentUrl(String fragmentName) {
        return getFragmentUrl(fragmentName);
    }

    public static String resolveFragment(String fragmentName) {
        return getFragmentUrl(fragmentName);
    }

    public static boolean isWebUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static BaseFragment createFragment(String url, Bundle bundle) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return PluginFragmentFactory.createFragment(url, bundle);
        } catch (Throwable e) {
            LOG.e(e);
            return null;
        }
    }

    public static BaseFragment createPluginFragment(String url, Bundle bundle) {
        return createFragment(url, bundle);
    }

    /**
     * Starts the page for url. requestCode < 0 starts it without waiting for a result. Returns
     * false when there is no activity or url.
     */
    public static boolean startActivityOrFragmentForResult(Activity activity, String url, Bundle bundle, int requestCode,
                                                           boolean withAnim) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(activity, isWebUrl(url) ? ActivityOnline.class : ActivityContainer.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra("url", url);
        try {
            if (requestCode >= 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
        } catch (Throwable e) {
            LOG.e(e);
            return false;
        }
        if (withAnim) {
            Util.setStartActivitTransition(activity);
        }
        return true;
    }

    public static void startActivityOrFragment(Activity activity, String url, Bundle bundle) {
        startActivityOrFragmentForResult(activity, url, bundle, -1, true);
    }

    public static void launch(Activity activity, String url, Bundle bundle) {
        startActivityOrFragment(activity, url, bundle);
    }

    public static boolean launch(Activity activity, String url, Bundle bundle, int requestCode, boolean withAnim) {
        return startActivityOrFragmentForResult(activity, url, bundle, requestCode, withAnim);
    }

    /** forceNew is kept for the callers; every page opens in its own activity. */
    public static boolean launch(boolean forceNew, Activity activity, String url, Bundle bundle, boolean withAnim) {
        return startActivityOrFragmentForResult(activity, url, bundle, -1, withAnim);
    }

    public static boolean launchForResult(boolean forceNew, Activity activity, String url, Bundle bundle, int requestCode,
                                          boolean withAnim) {
        return startActivityOrFragmentForResult(activity, url, bundle, requestCode, withAnim);
    }

    public static boolean launchPage(Activity activity, String url, Bundle bundle, int requestCode, boolean withAnim) {
        return startActivityOrFragmentForResult(activity, url, bundle, requestCode, withAnim);
    }

    /** From a context that may not be an activity (a shortcut or a service). */
    public static void launchFragment(Context context, String url, Bundle bundle) {
        if (context instanceof Activity) {
            startActivityOrFragment((Activity) context, url, bundle);
            return;
        }
        Intent intent = new Intent(context, isWebUrl(url) ? ActivityOnline.class : ActivityContainer.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean startForResult(Activity activity, String url, Bundle bundle, int requestCode) {
        return startActivityOrFragmentForResult(activity, url, bundle, requestCode, true);
    }

    public static void startFragment(Activity activity, String url, Bundle bundle) {
        startActivityOrFragment(activity, url, bundle);
    }

    public static boolean startFragment(boolean forceNew, Activity activity, String url, Bundle bundle, int requestCode,
                                        boolean withAnim) {
        return startActivityOrFragmentForResult(activity, url, bundle, requestCode, withAnim);
    }

    public static boolean startPlugin(Activity activity, String url, Bundle bundle, int requestCode, boolean withAnim) {
        return startActivityOrFragmentForResult(activity, url, bundle, requestCode, withAnim);
    }

    public static void startPluginFragment(Activity activity, String url, Bundle bundle) {
        startActivityOrFragment(activity, url, bundle);
    }

    public static boolean startPluginFragment(Activity activity, String url, Bundle bundle, int requestCode) {
        return startActivityOrFragmentForResult(activity, url, bundle, requestCode, true);
    }

    public static boolean startPluginFragment(Activity activity, String url, Bundle bundle, int requestCode, boolean withAnim) {
        return startActivityOrFragmentForResult(activity, url, bundle, requestCode, withAnim);
    }

    public static boolean startPluginFragment(boolean forceNew, Activity activity, String url, Bundle bundle, int requestCode,
                                              boolean withAnim) {
        return startActivityOrFragmentForResult(activity, url, bundle, requestCode, withAnim);
    }

    public static void startUrl(Activity activity, String url, Bundle bundle) {
        startActivityOrFragment(activity, url, bundle);
    }

    public static void startUrlActivity(Activity activity, String url, Bundle bundle) {
        startActivityOrFragment(activity, url, bundle);
    }

    public static void openUrl(Activity activity, String url, Bundle bundle) {
        startActivityOrFragment(activity, url, bundle);
    }

    public static boolean openUrl(Activity activity, String url, Bundle bundle, int requestCode, boolean withAnim) {
        return startActivityOrFragmentForResult(activity, url, bundle, requestCode, withAnim);
    }

    public static boolean openUrl(boolean forceNew, Activity activity, String url, Bundle bundle, int requestCode,
                                  boolean withAnim) {
        return startActivityOrFragmentForResult(activity, url, bundle, requestCode, withAnim);
    }

    public static void openWebPage(Activity activity, String url, Bundle bundle) {
        startActivityOrFragment(activity, url, bundle);
    }

    /** Opens the detail page of the book. */
    public static boolean openBook(boolean forceNew, Activity activity, String bookId, Bundle bundle, int requestCode,
                                   boolean withAnim) {
        Bundle args = bundle != null ? bundle : new Bundle();
        args.putString("bookId", bookId);
        return startActivityOrFragmentForResult(activity, getPluginPath("pluginwebdiff_bookdetail") + "/BookDetailFragment",
                args, requestCode, withAnim);
    }
}
