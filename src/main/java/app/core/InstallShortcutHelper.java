/*
 * Adds a home-screen shortcut through the legacy launcher INSTALL_SHORTCUT broadcast and checks
 * for one through the launcher2 favorites provider. createShortcut returns early once the stored
 * flag is set; otherwise it builds a shortcut carrying the app name, icon and an explicit launch
 * intent for the welcome activity, broadcasts it and then sets the flag. isShortcutExists looks up
 * the app label and queries the favorites table for a row with that title.
 */
package app.core;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.qq.e.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.tools.Util;

public final class InstallShortcutHelper {
    public static InstallShortcutHelper instance;

    /**
     * Lazily created on first call; no locking is used.
     */
    public static InstallShortcutHelper getInstance() {
        if (null == instance) {
            instance = new InstallShortcutHelper();
        }
        return instance;
    }

    /** Called on every launch; createShortcut itself sends the broadcast only once. */
    public void init(Context context) {
        createShortcut(context);
    }

    public void createShortcut(final Context context) {
        // The flag is written only after sendBroadcast returns, so if building or sending throws,
        // the next call tries again.
        if (SPHelper.getInstance().getBoolean("HasAddShorCut", false)) {
            return;
        }

        Intent shortcutintent = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        // 快捷方式名称
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getResources().getString(R.string.app_name));
        // Asks the launcher not to add a second copy when a shortcut with the same name already
        // exists.
        shortcutintent.putExtra("duplicate", false);
        ComponentName comp = new ComponentName(context.getPackageName(),
                "com.vellelor.iReader.ui.activity.WelcomeActivity");
        // Explicit component given by class name, launched as a new task;
        // FLAG_ACTIVITY_RESET_TASK_IF_NEEDED resets an existing task the way a launcher tap does.
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN).setComponent(comp);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launcherIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // 快捷方式的动作
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launcherIntent);
        // 快捷方式的图标
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
                .fromContext(context, com.vellelor.iReaderFree.R.mipmap.icon);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        context.sendBroadcast(shortcutintent);
        SPHelper.getInstance().setBoolean("HasAddShorCut", true);
    }

    public boolean isShortcutExists(Context context) {
        String appName = null;
        // Any failure in the label lookup is swallowed and appName stays null.
        try {
            PackageManager pm = context.getPackageManager();
            appName = pm
                    .getApplicationLabel(
                            pm.getApplicationInfo(context.getPackageName(),
                                    PackageManager.GET_META_DATA)).toString();
        } catch (Exception e) {
        }
        boolean isExists = false;
        String AUTHORITY = "com.android.launcher2.settings";
        Uri CONTENT_URI = Uri
                .parse("content://" + AUTHORITY + "/favorites?notify=true");
        Cursor mCursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            mCursor = resolver.query(CONTENT_URI, null, "title=?",
                    new String[]{appName}, null);
            // Any matching row counts as present; a null cursor gives false.
            if (mCursor != null && mCursor.getCount() > 0) {
                isExists = true;
            }
        } finally {
            // Closes the cursor even when query throws; that exception still propagates to the
            // caller.
            Util.close(mCursor);
        }
        return isExists;
    }

    public interface ShortcutCallback {
        void onIntent(Intent intent);
    }
}
