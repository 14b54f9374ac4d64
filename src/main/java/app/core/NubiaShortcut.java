/*
 * Keeps a launcher widget and a continue-reading shortcut in step with push messages. A valid push
 * (action 2, with a title and content) is written to a file in the backup directory. The widget is
 * then hidden through a content-provider call, the shortcut is disabled and a reminder is
 * scheduled at the push's expiry. A shortcut launch undoes this: it deletes the stored push, shows
 * the widget and re-enables the shortcut. The stored file is the shared state, and each read,
 * write and delete first checks PermissionUtils.canWriteSettings; when that check fails, writes
 * and deletes do nothing and reads return null.
 */
package app.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.vellelor.iReader.ui.activity.WelcomeActivity;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.thirdplatform.push.PushItem;
import com.torbedor.iReader.tools.FILE;

/**
 * 努比亚桌面快捷键、小部件数据处理
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NubiaShortcut {

    public static final String SHORTCUT_KEY = "shortcut_nubia";
    public static final String WIDGET_FILE_NAME = "widgetdata";

    /**
     * 48 hours in milliseconds, 48*60*60*1000 = 172,800,000. onPushReceived uses it as both the
     * fallback and the upper limit for a push's expiry.
     */
    public static final long SHORTCUT_EXPIRY_MS = 48 * 60 * 60 * 1000L;

    /**
     * Calls the "showWidget" method of the provider at UNREAD_MARK_URI, passing the bundle as
     * extras. Any exception is only printed, so callers get no signal that the call failed.
     */
    public static void sendWidgetRequest(Context context, Bundle bundle) {
        String info = "helpuri:" + LauncherShortcutConstants.UNREAD_MARK_URI
                + ",method:forceTouchShortcut,extras："
                + bundle.toString();

        try {
            context.getContentResolver().call(LauncherShortcutConstants.UNREAD_MARK_URI, "showWidget",
                    null, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteWidgetData() {
        if (!PermissionUtils.canWriteSettings(IreaderApplication.getInstance())) {
            return;
        }
        // The same path expression is built in all three file methods and must stay identical for
        // save, read and delete to reach one file.
        String dir = PATH.getBackupDir() + WIDGET_FILE_NAME;
        FILE.delete(dir);
    }

    public static void saveWidgetData(String pushData) {
        if (!PermissionUtils.canWriteSettings(IreaderApplication.getInstance())) {
            return;
        }
        String dir = PATH.getBackupDir() + WIDGET_FILE_NAME;
        byte[] contentInBytes = pushData.getBytes();
        FILE.writeFile(contentInBytes, dir);
    }

    public static String getWidgetData() {
        if (!PermissionUtils.canWriteSettings(IreaderApplication.getInstance())) {
            return null;
        }
        String dir = PATH.getBackupDir() + WIDGET_FILE_NAME;
        // Returns whatever FILE.read yields for that file; clearWidgetIfSame treats an empty
        // result as no stored push.
        return FILE.read(dir);
    }


    /**
     * Deletes the stored push only when its parsed ID equals pushId; TextUtils.equals also counts
     * two nulls as equal. Parse errors are swallowed and leave the file in place.
     */
    public static void clearWidgetIfSame(String pushId) {
        String widgetData = getWidgetData();
        if (!TextUtils.isEmpty(widgetData)) {
            try {
                PushItem pushItem = PushParser.parse(widgetData, null, true);
                if (TextUtils.equals(pushId, pushItem.mPushID)) {
                    deleteWidgetData();

                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * enableWidget and disableWidget send the same package and activity extras and differ only in
     * the showWidget flag.
     */
    public static void enableWidget(Context context) {
        Bundle extras = new Bundle();
        extras.putString("packageName", "com.vellelor.iReaderNubia");
        extras.putString("className", WelcomeActivity.class.getName());
        extras.putBoolean("showWidget", true);
        sendWidgetRequest(context, extras);
    }

    public static void disableWidget(Context context) {
        Bundle extras = new Bundle();
        extras.putString("packageName", "com.vellelor.iReaderNubia");
        extras.putString("className", WelcomeActivity.class.getName());
        extras.putBoolean("showWidget", false);
        sendWidgetRequest(context, extras);
    }

    public static void handleShortcutLaunch(Context context) {
        // Clears the stored push and shows the widget, reversing the first two steps of
        // onPushReceived.
        NubiaShortcut.deleteWidgetData();
        NubiaShortcut.enableWidget(context);

        String info = SPHelperTemp.getInstance().getString(
                "shortcut_read_book_path", "");
        // The shortcut is re-enabled unless the stored path is the literal "nobook"; an unset
        // value reads as "" and so also enables it.
        if (!"nobook".equals(info)) {
            ShortcutHelper.enableReaderShortcut(context, "continue_reader");
        }
        // Passes a zero time, whereas onPushReceived passes the computed expiry.
        ReminderScheduler.schedule(context, true, "活动", 0);
    }

    /**
     * An invalid push changes nothing. A valid one is stored first, then the widget and the
     * continue-reading shortcut are hidden; it is also kept as the icon badge, which a launcher
     * start opens (DeepLinkRouter's badge_jump).
     */
    public static void onPushReceived(Context context, String pushData) {
        if (isValidPush(pushData)) {
            // The file is saved and the widget hidden before any parsing below, so both happen
            // even if the badge or scheduling step throws.
            saveWidgetData(pushData);
            disableWidget(context);

            ShortcutHelper.disableReaderShortcut(context, "continue_reader");
            try {
                PushItem pushItem = PushParser.parse(pushData, null, true);
                BadgeStore.getInstance().savePushBadge(pushItem.mPushID, pushData);
                long invalTimeMillis = 0;
                try {
                    // A missing or non-numeric expiry leaves invalTimeMillis at 0, which the check
                    // below then replaces.
                    invalTimeMillis = Long.parseLong(pushItem.mPushInvaidTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                long nowMillis = System.currentTimeMillis();
                // An expiry that is non-positive, already past or more than 48 hours ahead becomes
                // now + 48 hours. Example: now = 1,000,000 and expiry = now + 72 h = 260,200,000;
                // the gap of 259,200,000 exceeds 172,800,000, so the expiry becomes 173,800,000.
                // An expiry 10 hours ahead is kept.
                if (invalTimeMillis <= 0 || invalTimeMillis < nowMillis || (invalTimeMillis - nowMillis > SHORTCUT_EXPIRY_MS && invalTimeMillis > nowMillis)) {
                    invalTimeMillis = nowMillis + SHORTCUT_EXPIRY_MS;
                }
                ReminderScheduler.schedule(context,false, "活动", invalTimeMillis);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A push is valid when it parses, its action parses as the integer 2, and its title and
     * content are non-empty. Any exception, including a non-numeric action, yields false.
     */
    public static boolean isValidPush(String pushData) {
        try {
            PushItem pushItem = PushParser.parse(pushData, null, true);
            int pushAction = Integer.parseInt(pushItem.mPushAction);
            if (2 == pushAction &&
                    !TextUtils.isEmpty(pushItem.mPushTitle) &&
                    !TextUtils.isEmpty(pushItem.mPushContent)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }
}
