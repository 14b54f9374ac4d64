/*
 * Manages a launcher-side "continue reading" shortcut and routes the intents that shortcuts fire
 * back into the app. Every add, update, enable, disable, query, display and hide request is a
 * Bundle of forcetouch_* keys sent through sendForceTouchBundle, which calls a launcher content
 * provider and swallows failures. The last book path and name sent are kept in SPHelperTemp, so
 * updateOrAddReaderShortcut can skip resending unchanged data and setReaderShortcut can replay
 * them later. handleShortcutIntent decodes the search, sign and read actions those shortcuts
 * launch, and addShortcut separately installs a home-screen icon by broadcast.
 */
package app.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.vellelor.iReader.ui.activity.WelcomeActivity;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.item.BookHolder;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.sign.SignData;
import com.torbedor.iReader.ui.activity.ClubPlayerActivity;

import java.io.File;
import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ShortcutHelper {

    public static String nubiaShortcutTag = "shortcut_nubia";

    /**
     * Both values are required; the stored path and name are written after the send even when the
     * launcher call failed, because sendForceTouchBundle reports failure only through a null
     * result that is ignored here.
     */
    public static void addContinueReaderShortcut(Context context, String bookPath, String bookName) {

        if (TextUtils.isEmpty(bookPath) || TextUtils.isEmpty(bookName)) {
            return;
        }

        Bundle bundle = buildShortcutBundle(context, "add", "continue_reader", bookPath, bookName);

        if (bundle == null) {
            return;
        }

        sendForceTouchBundle(context, bundle);
        SPHelperTemp.getInstance().setString("shortcut_read_book_path", bookPath);
        SPHelperTemp.getInstance().setString("shortcut_read_book_name", bookName);
    }

    /**
     * Returns null unless the id is continue_reader and a path is given; bookName is not checked
     * here, so callers validate it.
     */
    @Nullable
    public static Bundle buildShortcutBundle(Context context, String action, String shortCutId, String bookPath, String bookName) {

        if (!"continue_reader".equals(shortCutId)
                || TextUtils.isEmpty(bookPath)) {
            return null;
        }

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setAction("com.dradaria.ireader.shortcut.read");
        intent.setClassName(context.getPackageName(), WelcomeActivity.class.getName());
        intent.putExtra("ShortcutId", shortCutId);
        // An encoded key of the form BookPath#... is passed as an extra for handleShortcutIntent
        // to decode, while any other value is treated as a file path and sent as a file URI.
        if (bookPath.startsWith("BookPath#")) {
            intent.putExtra("BookPathKey", bookPath);
        } else {
            intent.setData(Uri.fromFile(new File(bookPath)));
        }

        Bundle bundle = new Bundle();
        // Add, update, multi-id disable and query requests name a fixed package, whereas enable,
        // single-id disable, display and hide use the context's own package name.
        bundle.putString("packageName", "com.vellelor.iReaderNubia");
        bundle.putString("className", WelcomeActivity.class.getName());
        bundle.putString("forcetouch_action", action);
        bundle.putString("forcetouch_id", shortCutId);
        // The icon is decoded from resources on every call.
        bundle.putParcelable("forcetouch_icon", BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_shortcut_recent));
        bundle.putParcelable("forcetouch_intent", intent);
        bundle.putString("forcetouch_msg", bookName);
        bundle.putInt("forcetouch_rank", 4);

        return bundle;
    }

    public static void disableReaderShortcut(Context context, String shortcutId) {
        Bundle bundle = new Bundle();
        bundle.putString("packageName", context.getPackageName());
        bundle.putString("className", WelcomeActivity.class.getName());
        bundle.putString("forcetouch_action", "disable");
        bundle.putString("forcetouch_id", shortcutId);

        sendForceTouchBundle(context, bundle);
    }

    /**
     * Sends the ids under the plural forcetouch_ids key, unlike disableReaderShortcut's single
     * forcetouch_id.
     */
    public static void disableShortcuts(Context context, String[] shortcutIds) {
        Bundle bundle = new Bundle();
        bundle.putString("packageName", "com.vellelor.iReaderNubia");
        bundle.putString("className", WelcomeActivity.class.getName());
        bundle.putString("forcetouch_action", "disable");
        bundle.putStringArray("forcetouch_ids", shortcutIds);
        sendForceTouchBundle(context, bundle);
    }

    public static void displayShortcuts(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("packageName", context.getPackageName());
        bundle.putString("className", WelcomeActivity.class.getName());
        bundle.putString("forcetouch_action", "display");

        sendForceTouchBundle(context, bundle);
    }

    public static Bundle sendForceTouchBundle(Context context, Bundle bundle) {
        String uriInfo = "uri:" + LauncherShortcutConstants.UNREAD_MARK_URI + ",method:forceTouchShortcut,extras\uff1a" + bundle.toString();
        Bundle result = null;
        try {
            // Any exception from the provider call is printed and turns into a null result, so
            // callers cannot tell a failure from a provider that returned nothing.
            result = context.getContentResolver().call(LauncherShortcutConstants.UNREAD_MARK_URI, "forceTouchShortcut", null, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns true when the intent's action is one of the three shortcut actions it consumes, and
     * false for other actions or for a read intent without a usable BookPath key.
     */
    public static boolean handleShortcutIntent(Activity context, Intent intent) {
        String action = intent.getAction();

        if ("com.dradaria.ireader.shortcut.search".equals(action)) {
            String query = intent.getStringExtra("SearchKeyWord");
            PluginFactory.launchSearchPluginWhitOutAnimation(context, query, 1);
            return true;
        }

        if ("com.dradaria.ireader.shortcut.sign".equals(action)) {
            // Loads today's sign record for the current user, caches it for the bookshelf, and
            // opens its buttonUrl, falling back to the default sign URL when the record or its URL
            // is missing.
            String mDate = SignUtil.getFormatToday();
            String loadUserid = SignUtil.getUserID();

            SignData mSignData = DBAdapter.getInstance().querySignData(loadUserid, mDate);
            BookshelfDigestController.loadSignCache(mSignData);

            String signUrl = (mSignData != null && !TextUtils.isEmpty(mSignData.buttonUrl)) ? mSignData.buttonUrl : URL.URL_SIGN_JUMP_DEFAULT;
            signUrl = URL.appendURLParam(signUrl);

            UrlLauncher.openUrlWithIndex(signUrl, -1, "");
            return true;
        }

        if ("com.dradaria.ireader.shortcut.read".equals(action)) {
            String iBookPath = intent.getStringExtra("BookPathKey");

            // A read shortcut built from a plain file path carries no BookPathKey, so it is left
            // unhandled here.
            if (TextUtils.isEmpty(iBookPath) || !iBookPath.startsWith("BookPath")) {
                return false;
            }

            // Example: "BookPath#2#1#123#0" splits into BookPath, 2, 1, 123, 0; type 2 then opens
            // book type 1, id 123, with 0 as the last argument. Too few fields or non-numeric
            // parts throw and end in the not-found toast.
            String[] param = iBookPath.split("#");
            if (param != null) {
                try {
                    int shortcutType = Integer.parseInt(param[1]);
                    //type:26、27 为有声书跳转
                    if (shortcutType == 26 || shortcutType == 27) {
                        // Types 26 and 27 carry an album id in the third field and open the player
                        // fragment inside the bookstore plugin, passing the type as reqType.
                        int ablumId = Integer.parseInt(param[2]);

                        Intent iPlayAudioIntent = new Intent(context, ClubPlayerActivity.class);
                        iPlayAudioIntent.putExtra("reqType", shortcutType);
                        iPlayAudioIntent.putExtra("albumId", ablumId);
                        iPlayAudioIntent.putExtra("plugin_version", 0);
                        String url = ActivityLauncher.getPluginPath("pluginwebdiff_bookstore");
                        url = url + "/ClubPlayerFragment";
                        ActivityLauncher.launchFragment(context, url, iPlayAudioIntent.getExtras());
                    } else if (2 == shortcutType) {
                        String bookType = param[2];
                        String bookId = param[3];
                        String oldBookPath = param[4];
                        BookUtils.openBook(Integer.parseInt(bookType), Integer.parseInt(bookId), Integer.parseInt(oldBookPath));
                    } else {
                        // Any other type shows the no-book toast but still counts as handled.
                        APP.showToast(R.string.continue_read_nobook);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    APP.showToast(R.string.continue_read_nobook);
                }
            }

            return true;
        }

        return false;
    }

    public static void enableReaderShortcut(Context context, String shortcutId) {
        Bundle bundle = new Bundle();
        bundle.putString("packageName", context.getPackageName());
        bundle.putString("className", WelcomeActivity.class.getName());
        bundle.putString("forcetouch_action", "enable");
        bundle.putString("forcetouch_id", shortcutId);

        sendForceTouchBundle(context, bundle);
    }

    public static void enableShortcuts(Context context, String[] shortcutIds) {
        Bundle bundle = new Bundle();
        bundle.putString("packageName", context.getPackageName());
        bundle.putString("className", WelcomeActivity.class.getName());
        bundle.putString("forcetouch_action", "enable");
        bundle.putStringArray("forcetouch_ids", shortcutIds);

        sendForceTouchBundle(context, bundle);
    }

    public static String getBookNameFromPath(String path) {
        // Example: "/books/a.b.txt" keeps "a.b.txt" after the last slash, then drops only the last
        // extension to give "a.b", before any title marks are stripped. A null path throws.
        int indexStart = path.lastIndexOf('/');
        if (-1 != indexStart)
            path = path.substring(indexStart + 1, path.length());

        int indexEnd = path.lastIndexOf(".");
        if (-1 != indexEnd)
            path = path.substring(0, indexEnd);

        return stripBookTitleMarks(path);
    }

    public static void hideShortcuts(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("packageName", context.getPackageName());
        bundle.putString("className", WelcomeActivity.class.getName());
        bundle.putString("forcetouch_action", "hide");

        sendForceTouchBundle(context, bundle);
    }

    /**
     * Null-safe, and matches exactly the three actions handleShortcutIntent consumes.
     */
    public static boolean isShortcutIntent(Intent intent) {
        if (intent == null) {
            return false;
        }

        String action = intent.getAction();
        return "com.dradaria.ireader.shortcut.search".equals(action)
                || "com.dradaria.ireader.shortcut.sign".equals(action)
                || "com.dradaria.ireader.shortcut.read".equals(action);
    }

    @Nullable
    public static ArrayList<String> queryShortcutIds(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("packageName", "com.vellelor.iReaderNubia");
        bundle.putString("className", WelcomeActivity.class.getName());
        bundle.putString("forcetouch_action", "query");
        Bundle result = sendForceTouchBundle(context, bundle);
        // Null when the call failed or the launcher returned no id list; callers treat null as no
        // shortcut present.
        return result != null ? result.getStringArrayList("shortcut_ids") : null;
    }

    public static void refreshReaderShortcut(Context context, String BookPath) {
        // "nobook" is the default stored when no book has been saved, so that state disables the
        // shortcut instead of pointing at a book.
        if ("nobook".equals(BookPath))
            ShortcutHelper.disableReaderShortcut(context, "continue_reader");
        else
            ShortcutHelper.enableReaderShortcut(context, "continue_reader");
    }

    public static String stripBookTitleMarks(String name) {
        // Keeps the text between the first U+300A mark and the last U+300B mark; if either is
        // missing or they appear in the wrong order the name is returned unchanged. Example: x,
        // U+300A, Name, U+300B, y gives Name.
        int start = name.indexOf("\u300a");
        int end = name.lastIndexOf("\u300b");
        int length = name.length();
        if (start != -1 && end != -1 && start < end && start + 1 <= length) {
            name = name.substring(start + 1, end);
        }

        return name;
    }

    public static void updateOrAddReaderShortcut(Context context, String bookPath, String bookName) {
        ArrayList<String> ids = queryShortcutIds(context);
        // Adds when the launcher reports no continue_reader id or could not be queried; otherwise
        // sends an update only if the path or name differs from what was last stored.
        if (ids == null || !ids.contains("continue_reader")) {
            ShortcutHelper.addContinueReaderShortcut(context, bookPath, bookName);
        } else {
            String iPath = SPHelperTemp.getInstance().getString("shortcut_read_book_path", "nobook");
            String iName = SPHelperTemp.getInstance().getString("shortcut_read_book_name", APP.getString(R.string.continue_read_nobook));

            // nothing changed, leave the shortcut as it is
            if (iPath.equals(bookPath) && iName.equals(bookName)) {
                // Returning early also skips the enable or disable refresh below.
                return;
            }
            ShortcutHelper.updateShortcut(context, bookPath, bookName);
        }

        // Runs after both add and update so the shortcut's enabled state follows whether a real
        // book path was given.
        refreshReaderShortcut(context, bookPath);
    }

    /**
     * Mirrors addContinueReaderShortcut with the update action, and records the new path and name
     * only once a bundle could be built.
     */
    public static void updateShortcut(Context context, String bookPath, String bookName) {

        if (TextUtils.isEmpty(bookPath) || TextUtils.isEmpty(bookName)) {
            return;
        }

        Bundle bundle = buildShortcutBundle(context, "update", "continue_reader", bookPath, bookName);

        if (bundle == null) {
            return;
        }

        sendForceTouchBundle(context, bundle);

        SPHelperTemp.getInstance().setString("shortcut_read_book_path", bookPath);
        SPHelperTemp.getInstance().setString("shortcut_read_book_name", bookName);
    }

    public static void saveRecentBook(Context context, String bookPath, String bookName) {
        updateOrAddReaderShortcut(context, bookPath, bookName);
    }

    /**
     * Asks the launcher for a home-screen icon that opens the book's file; the welcome screen
     * hands file intents to DeepLinkRouter, which opens local files.
     */
    public static void addShortcut(BookHolder holder) {
        if (holder == null || TextUtils.isEmpty(holder.mBookPath)) {
            return;
        }
        Context context = APP.getAppContext();
        Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(holder.mBookPath)));
        launchIntent.setClass(context, WelcomeActivity.class);
        // Lets the intent start an activity from outside an existing task of the app.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, holder.mBookName);
        // Asks the launcher not to add a second icon when one with this name already exists.
        shortcutIntent.putExtra("duplicate", false);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
        // Falls back to the app icon resource when there is no cover path or the file cannot be
        // decoded, since decodeFile returns null then.
        Bitmap cover = TextUtils.isEmpty(holder.mCoverPath) ? null : BitmapFactory.decodeFile(holder.mCoverPath);
        if (cover != null) {
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, cover);
        } else {
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(context, R.mipmap.icon));
        }
        context.sendBroadcast(shortcutIntent);
    }

    public static void setReaderShortcut(Context context) {
        // Replays the last stored book; on first use the defaults make the path "nobook", which
        // leads refreshReaderShortcut to disable the shortcut.
        String lastBookPath = SPHelperTemp.getInstance().getString("shortcut_read_book_path", "nobook");
        String lastBookName = SPHelperTemp.getInstance().getString("shortcut_read_book_name", APP.getString(R.string.continue_read_nobook));
        ShortcutHelper.updateOrAddReaderShortcut(context, lastBookPath, lastBookName);
    }

}
