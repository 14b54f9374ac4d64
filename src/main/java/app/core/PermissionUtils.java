/*
 * Checks, requests and explains Android runtime permissions. requestPermissionsWithCallback
 * narrows a list to the ungranted entries, parks the callback in pendingCallbacks under a fresh
 * request code and starts PermissionActivity; onRequestPermissionsResult later takes that callback
 * out and reports whether every result was a grant. The check methods wrap this flow: they run a
 * granted action at once or after the request, and on refusal show a dialog that can open system
 * settings. The three dialog methods share the static dialogController, which their dismiss
 * listeners reset to null, and report views and clicks as BEvent events.
 */
package app.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.PermissionActivity;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.IDismissListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@TargetApi(23)
public class PermissionUtils {
    public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";
    public static final String SEND_SMS = "android.permission.SEND_SMS";//发短信
    public static final String READ_SMS = "android.permission.READ_SMS";//读短信
    public static final String CAMERA = "android.permission.CAMERA";
    public static final String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";

    public static final String ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
    public static final String GET_ACCOUNTS = "android.permission.GET_ACCOUNTS";

    /**
     * Receives the outcome of one request: true when nothing had to be asked, or when every result
     * came back granted.
     */
    public interface PermissionCallback {
        void onRequested(boolean success);
    }

    /**
     * Next request code to hand out; it grows by one per launched request, so each pending
     * callback gets its own SparseArray slot.
     */
    public static int requestCodeSeed;
    /**
     * Callbacks waiting for a result, keyed by request code; entries are added in
     * requestPermissionsWithCallback and removed in onRequestPermissionsResult, both synchronized
     * on the class.
     */
    public static final SparseArray<PermissionCallback> pendingCallbacks = new SparseArray<>();
    public static final String[] NECESSARY_PERMISSIONS = {
            WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE
    };
    public static final String[] STORAGE_PERMISSIONS = {
            WRITE_EXTERNAL_STORAGE
    };
    public static final String[] EMPTY_ARRAY = new String[0];
    /**
     * Used when a caller passes a null callback: on failure it collects the NECESSARY_PERMISSIONS
     * still missing and shows the explanation dialog for them; success does nothing.
     */
    public static PermissionCallback DEFAULT_CALLBACK = new PermissionCallback() {
        @Override
        public void onRequested(boolean success) {
            if (!success) {
                String[] permissions = getNecessaryPermissions();
                permissions = getNotGrantedPermissions(permissions);
                requestPermissionsNow(permissions);
            }
        }
    };
    /**
     * Preference keys read and written through SPHelper.
     */
    public static final String FIRST_INSTALL = "FRIST_INSTALL";
    public static final String CUSTOM_PERMISSION_DAY_TIME = "custom_permission_day_time";
    public static final String DISAGREE_PERMISSION_TIME = "disagree_permission_time";

    public static final String TAG = "PermissionUtils";

    /**
     * mode is passed to PermissionActivity unchanged. Example: asking for {CAMERA} on API 23+ with
     * the camera already granted reports true at once and starts nothing; with it missing, the
     * current seed maps to the callback until a result arrives for that code.
     */
    public static synchronized void requestPermissionsWithCallback(String[] permissions, final int mode, PermissionCallback callback) {
        if (callback == null) {
            callback = DEFAULT_CALLBACK;
        }

        // Below Android 6 permissions are granted at install, and a list of only null or empty
        // names has nothing to ask, so both count as success.
        if (!isMarshmallowOrLater() || isEmptyPermissionList(permissions)) {
            notifyRequested(callback, true);
            return;
        }
        String[] notGranted = getNotGrantedPermissions(permissions);
        if (isEmptyPermissionList(notGranted)) {
            notifyRequested(callback, true);
        } else {
            // Post-increment: this request takes the current seed and the next one gets seed plus
            // one.
            final int requestCode = requestCodeSeed++;
            pendingCallbacks.put(requestCode, callback);
            PermissionActivity.start(requestCode, mode, notGranted);
        }
    }

    /**
     * Stores the current time so isPermissionReaskDue holds off asking again for the next day.
     */
    public static void recordDisagreeTime() {
        SPHelper.getInstance().setLong(DISAGREE_PERMISSION_TIME, System.currentTimeMillis());
    }

    /**
     * Example: 24*60*60*1000 = 86,400,000 ms. A refusal stored 3 hours ago (10,800,000 ms) gives
     * false; a stored 0, the default when nothing was recorded, gives true. A clock set back makes
     * the difference negative, which also gives false.
     */
    public static boolean isPermissionReaskDue() {
        long lastDisagreeTime = SPHelper.getInstance().getLong(DISAGREE_PERMISSION_TIME, 0);
        if ((lastDisagreeTime > 0 && (System.currentTimeMillis() - lastDisagreeTime < 24 * 60 * 60 * 1000))) {
            return false;
        }
        return true;
    }

    /**
     * An unknown code finds no callback, so nothing is notified; an empty result array counts as
     * all granted, a null one as refused.
     */
    public static synchronized void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        final boolean success = allGranted(grantResults);
        PermissionCallback callback = pendingCallbacks.get(requestCode);
        pendingCallbacks.remove(requestCode);
        notifyRequested(callback, success);
    }

    /**
     * Returns true only when a request was actually made; a null activity or an empty list asks
     * for nothing.
     */
    public static boolean requestPermissions(Activity activity, String[] permissions, int requestCode, int mode) {
        if (activity == null) {
            return false;
        }
        boolean needRequest = !isEmptyPermissionList(permissions);
        if (needRequest) {
            checkRationale(activity, permissions, mode);
            activity.requestPermissions(permissions, requestCode);
        }
        return needRequest;
    }

    // 遍历权限是否需要说明,结果未被使用
    public static void checkRationale(Activity activity, String[] permissions, int mode) {
        if (mode == 0) {
            return;
        }
        for (String permission : permissions) {
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                return;
            }
        }
    }

    /**
     * True as soon as any one permission should have a rationale shown; false for an empty list.
     */
    public static boolean shouldShowRationale(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps a permission to the "pos" value sent with dialog events: SEND_SMS gives "2", CAMERA
     * gives "6", anything else an empty string.
     */
    public static String mapPermissionCode(String permission) {
        return SEND_SMS.equals(permission) ? "2" : CAMERA.equals(permission) ? "6" : "";
    }

    public static String getPermissionPos(String permission) {
        return mapPermissionCode(permission);
    }

    /**
     * Returns true only when storage access is already held; a false return means access is
     * missing and a dialog or a system request may have been started, so the caller should not
     * proceed.
     */
    public static boolean checkStoragePermission(final Activity activity) {

        // From Android 11 only all-files access counts; the dialog needs a current activity and is
        // skipped without one, even though ctx falls back to the application context.
        if (isAndroidROrLater()) {// Android 11 及以上,弹窗引导到所有文件访问权限设置
            if (isAllFilesAccess()) {
                return true;
            }
            Context ctx = APP.getCurrActivity() != null ? APP.getCurrActivity() : APP.getAppContext();
            showAllFilesAccessDialog(ctx);
            return false;
        }

        // Reached only below Android 11, because the branch above returns on R and later; here the
        // list holds just WRITE_EXTERNAL_STORAGE.
        String[] tmpPers;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            tmpPers = new String[2];
            tmpPers[0] = WRITE_EXTERNAL_STORAGE;
            tmpPers[1] = MANAGE_EXTERNAL_STORAGE;
        } else {
            tmpPers = new String[1];
            tmpPers[0] = WRITE_EXTERNAL_STORAGE;
        }
        String[] perNotGranted = getNotGrantedPermissions(tmpPers);

        boolean isGranted = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                && perNotGranted != null && perNotGranted.length > 0) {//小于Android 11
            isGranted = false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {//大于等于Android 11
                isGranted = false;
            } else {
                isGranted = true;
            }
        } else {
            isGranted = true;
        }

        // When no rationale is due, the explanation dialog is shown (type 1 selects the storage
        // wording) instead of asking; otherwise the system request is made directly with request
        // code 0.
        if (!isGranted) {
            if (!shouldShowRationale(activity,
                    tmpPers)) {
                showPermissionDialog(getNotGrantedPermissions(tmpPers), null, 1);
            } else {
                activity.requestPermissions(tmpPers,
                        0);
            }
            return false;
        }
        return true;
    }


    public static boolean checkCamera(final Runnable granted) {
        return checkCameraPermission("", granted);
    }

    /**
     * pos is the analytics position; an empty one is replaced by mapPermissionCode's value when
     * events are sent.
     */
    public static boolean checkCameraPermission(final String pos, Runnable granted) {
        final String permission = CAMERA;
        String msg = APP.getString(R.string.zz_tip_msg_permission_request_camera);
        return checkPermissionWithCallbacks(pos, permission, msg, granted);
    }

    public static boolean checkPermission(String permission, String msg, Runnable granted) {
        return checkPermissionWithCallbacks("", permission, msg, granted);
    }

    /**
     * confirm opens this app's settings page and logs tg=1, while cancel only logs tg=0; both fill
     * an empty pos from the permission, so CAMERA with pos "" reports pos "6".
     */
    public static boolean checkPermissionWithCallbacks(final String pos, final String permission, final String message, final Runnable granted) {
        Runnable showDialog = null;
        Runnable confirm = new Runnable() {
            @Override
            public void run() {
                openAppSettings(APP.getCurrActivity(), APP.getPackageName());
                HashMap<String, String> params = new HashMap<>();
                params.put("tg", "1");
                String pos1 = pos;
                if (TextUtils.isEmpty(pos)) {
                    pos1 = getPermissionPos(permission);
                }
                params.put("pos", pos1);
                BEvent.event("usPe_popup_click", params);
            }
        };

        Runnable cancel = new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("tg", "0");
                String pos1 = pos;
                if (TextUtils.isEmpty(pos)) {
                    pos1 = getPermissionPos(permission);
                }
                params.put("pos", pos1);
                BEvent.event("usPe_popup_click", params);
            }
        };
        return checkPermissionCore(pos, permission, message, granted, showDialog, confirm, cancel);
    }

    /**
     * The return value reflects only the state at call time: true means granted ran synchronously,
     * false means a request was started and granted may still run later from the callback.
     */
    public static boolean checkPermissionCore(String pos, final String permission, String message, final Runnable granted, Runnable showDialog, final Runnable confirm, final Runnable cancel) {
        if (!hasPermission(permission)) {
            requestPermissionsWithCallback(new String[]{permission}, 0, new PermissionCallback() {

                @Override
                public void onRequested(boolean success) {
                    if (success) {
                        if (granted != null) {
                            granted.run();
                        }
                    } else {
                        // On refusal the settings dialog is shown; which 11 runs confirm, 1
                        // returns without either runnable, and any other value runs cancel.
                        showDialog2(APP.getString(R.string.permission_setting), message, R.array.alert_btn_setting_permission, new IDefaultFooterListener() {
                            @Override
                            public void onEvent(int which, Object object) {
                                if (which == 1) {
                                    return;
                                }
                                if (Boolean.valueOf(which == 11)) {
                                    if (confirm != null) {
                                        confirm.run();
                                    }
                                } else {
                                    if (cancel != null) {
                                        cancel.run();
                                    }
                                }
                            }
                        });

                        // The optional showDialog hook runs after the dialog is requested, then a
                        // usPe_popup event records the position that showed it.
                        if (showDialog != null) {
                            showDialog.run();
                        }
                        HashMap<String, String> params = new HashMap<>();
                        params.put("pos", TextUtils.isEmpty(pos) ? getPermissionPos(permission) : pos);
                        BEvent.event("usPe_popup", params);
                    }
                }
            });
        } else {
            if (granted != null) {
                granted.run();
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true when overlays are already allowed; otherwise shows the dialog, logs it with pos
     * "9", returns false and leaves the outcome to the runnables.
     */
    public static boolean checkOverlayPermission(final Context context, final Runnable onGranted, final Runnable onDenied2) {
        if (context == null) {
            return false;
        }
        if (!canDrawOverlays()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("pos", "9");
            BEvent.event("usPe_popup", params);
            showDialog2(APP.getString(R.string.title_ask_permission_overlay),
                    APP.getString(R.string.zz_tip_msg_permission_request_overlay),
                    R.array.alert_btn_setting_permission,
                    new IDefaultFooterListener() {
                        @Override
                        public void onEvent(int which, Object role) {
                            // which 1 only reports denial; 11 opens the overlay settings screen
                            // and logs tg=1; any other value logs tg=0 and reports denial.
                            if (which == 1) {
                                if (onDenied2 != null) {
                                    onDenied2.run();
                                }
                            } else if (Boolean.valueOf(which == 11)) {
                                PermissionUtils.openOverlaySettings();
                                HashMap<String, String> params = new HashMap<>();
                                params.put("tg", "1");
                                params.put("pos", "9");
                                BEvent.event("usPe_popup_click", params);
                                // onGranted runs only if canDrawOverlays already reports true
                                // right after the settings screen is launched; otherwise neither
                                // runnable runs on this path.
                                if (onGranted != null && canDrawOverlays()) {
                                    onGranted.run();
                                }
                            } else {
                                HashMap<String, String> params = new HashMap<>();
                                params.put("tg", "0");
                                params.put("pos", "9");
                                BEvent.event("usPe_popup_click", params);
                                if (onDenied2 != null) {
                                    onDenied2.run();
                                }
                            }
                        }
                    });
            return false;
        }
        return true;
    }

    /**
     * Only a current activity can host the dialog, so the method does nothing without one,
     * whatever ctx is.
     */
    public static void showAllFilesAccessDialog(final Context ctx) {
        if (APP.getCurrActivity() == null) {
            return;
        }
        // The controller is shared with the other dialogs; the dismiss listener sets it back to
        // null so a later call builds a fresh one.
        if (dialogController == null) {
            dialogController = new AlertDialogController();
        }
        dialogController.setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int which, Object role) {
                boolean confirm = which == 11;
                if (Boolean.valueOf(confirm)) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.setData(Uri.parse("package:" + APP.getAppContext().getPackageName()));
                    // An activity context uses startActivityForResult with request code 1201,
                    // letting that activity react when the settings screen returns; any other
                    // context uses a plain start.
                    if (ctx instanceof Activity) {
                        ((Activity) ctx).startActivityForResult(intent, 1201);
                    } else {
                        ctx.startActivity(intent);
                    }
                }
            }
        });
        dialogController.setDismissListener(new IDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog, Object obj) {
                PermissionUtils.setDialogController(null);
            }
        });
        final String msg = APP.getString(R.string.zz_tip_msg_permission_text2);
        if (APP.getCurrActivity() != null) {
            // Showing is posted to the current activity's UI thread, so the dialog is built there
            // even when this method runs on another thread.
            APP.getCurrActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PermissionUtils.getDialogController().showDialog(
                            APP.getCurrActivity(),
                            msg,
                            "权限声明",
                            "取消",
                            "好的",
                            false, false);
                }
            });
        }
    }

    /**
     * Always false below API 30, where all-files access does not exist.
     */
    public static boolean isAllFilesAccess() {
        if (Build.VERSION.SDK_INT >= 30) {
            return Environment.isExternalStorageManager();
        }
        return false;
    }

    /**
     * Any exception from starting the settings screen, such as no activity handling the action, is
     * logged and swallowed.
     */
    public static void openOverlaySettings() {
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.action.MANAGE_OVERLAY_PERMISSION");
            intent.setData(Uri.parse("package:" + APP.getPackageName()));
            APP.startActivity(intent);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Same pattern as openOverlaySettings, for the screen that grants writing system settings.
     */
    public static void openWriteSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.action.MANAGE_WRITE_SETTINGS");
            intent.setData(Uri.parse("package:" + APP.getPackageName()));
            APP.startActivity(intent);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static final boolean isAndroidROrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean isEnabled() {
        return true;
    }

    /**
     * Below Android 6, and for a null or empty name, reports granted; otherwise asks the
     * application context.
     */
    public static boolean hasPermission(String permission) {
        if (!isMarshmallowOrLater()) {
            return true;
        }
        if (!TextUtils.isEmpty(permission)) {
            if (APP.getAppContext().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void notifyRequested(final PermissionCallback callback, boolean success) {
        if (callback != null) {
            callback.onRequested(success);
        }
    }

    /**
     * On Android 6 and later a null context counts as not allowed.
     */
    public static boolean canWriteSettings(Context ctx) {
        if (!isMarshmallowOrLater()) {
            return true;
        }
        return ctx != null && Settings.System.canWrite(ctx);
    }

    /**
     * Needs a current activity on Android 6 and later; without one it reports false.
     */
    public static boolean canDrawOverlays() {
        if (!isMarshmallowOrLater()) {
            return true;
        }
        return APP.getCurrActivity() != null && Settings.canDrawOverlays(APP.getCurrActivity());
    }

    /**
     * Null means no result and counts as refused; an empty array passes the loop and counts as
     * granted.
     */
    public static boolean allGranted(int[] grantResults) {
        if (grantResults == null) {
            return false;
        }
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True for null, zero length, or an array holding only null and empty names; for example
     * {null, ""} is empty but {"", CAMERA} is not.
     */
    public static boolean isEmptyPermissionList(String[] list) {
        if (list == null || list.length == 0) {
            return true;
        }
        for (String i : list) {
            if (i != null && !"".equals(i)) {
                return false;
            }
        }
        return true;
    }

    public static String[] getNecessaryPermissions() {
        return NECESSARY_PERMISSIONS;
    }

    /**
     * Keeps input order; null and empty names are dropped because hasPermission treats them as
     * granted. Returns the shared EMPTY_ARRAY below Android 6 or for an empty list.
     */
    public static String[] getNotGrantedPermissions(String[] permissions) {

        if (!PermissionUtils.isMarshmallowOrLater()) {
            return EMPTY_ARRAY;
        }

        if (PermissionUtils.isEmptyPermissionList(permissions)) {
            return EMPTY_ARRAY;
        }

        ArrayList<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (!PermissionUtils.hasPermission(permission)) {
                permissionList.add(permission);
            }
        }
        int len = permissionList.size();
        return permissionList.toArray(new String[len]);
    }

    /**
     * Unlike getNotGrantedPermissions, keeps a permission only when it is ungranted and the
     * activity reports that a rationale should be shown; a null activity yields an empty result.
     */
    public static String[] findDeniedPermissions(final Activity activity, final String[] permissions) {
        if (!isMarshmallowOrLater()) {
            return EMPTY_ARRAY;
        }

        if (isEmptyPermissionList(permissions)) {
            return EMPTY_ARRAY;
        }

        if (activity == null) {
            return EMPTY_ARRAY;
        }

        List<String> permissionList = new ArrayList<String>();
        for (String permission : permissions) {
            LOG.I("findDeniedPermissions", "findDeniedPermissions permission:" + activity.checkSelfPermission(permission) + " shouldShowRequestPermissionRationale:" + activity.shouldShowRequestPermissionRationale(permission));
            if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            if (!activity.shouldShowRequestPermissionRationale(permission)) {
                continue;
            }
            permissionList.add(permission);
        }
        return permissionList.toArray(new String[permissionList.size()]);
    }

    public static void dismissDialog() {
        AlertDialogController controller = getDialogController();
        if (controller != null && controller.isShowing()) {
            controller.dismiss();
        }
    }

    public static boolean isGranted(String permission) {
        return hasPermission(permission);
    }

    public static String[] getDeniedPermissions(String[] permissions) {
        return getNotGrantedPermissions(permissions);
    }

    /** Permissions may be asked for again: not within a day of the user refusing them. */
    public static boolean canRequest() {
        return isPermissionReaskDue();
    }

    /** The user refused a permission: it is not asked for again for a day. */
    public static void onPermissionDenied() {
        recordDisagreeTime();
    }

    public static boolean checkCameraPermission(Runnable granted) {
        return checkCamera(granted);
    }

    public static boolean checkPermission(String permission) {
        return hasPermission(permission);
    }

    /** Runs granted when the permission is held; otherwise asks for it, explained by message. */
    public static boolean checkPermissionIfNotRequest(String permission, String message, Runnable granted) {
        return checkPermission(permission, message, granted);
    }

    public static boolean checkSDCardPermission(Activity activity) {
        return checkStoragePermission(activity);
    }

    public static boolean isDialogShowing() {
        AlertDialogController controller = getDialogController();
        return controller != null && controller.isShowing();
    }

    public static AlertDialogController getDialogController() {
        return dialogController;
    }

    /**
     * Shared by showAllFilesAccessDialog, showPermissionDialog and showDialog2, so only one of
     * their dialogs is held at a time; each of their dismiss listeners sets it back to null.
     */
    public static AlertDialogController dialogController;

    /**
     * Returns the value just stored, so callers can chain on it.
     */
    public static AlertDialogController setDialogController(AlertDialogController dialogController) {
        PermissionUtils.dialogController = dialogController;
        return PermissionUtils.dialogController;
    }

    /**
     * API 9 and later open the app-details screen with FLAG_ACTIVITY_NEW_TASK, which lets a
     * non-activity context start it; older versions target the settings app's InstalledAppDetails
     * class and pass the package under "pkg" on API 8.
     */
    public static void openAppSettings(Context context, String mAppPkg) {

        Intent it = new Intent();
        String pkName_key = "com.android.settings.ApplicationPkgName";

        if (Build.VERSION.SDK_INT >= 9) {
            it.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", mAppPkg, null);
            it.setData(uri);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {

            if (Build.VERSION.SDK_INT == 8) {
                pkName_key = "pkg";
            }
            it.setAction(Intent.ACTION_VIEW);
            it.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            it.putExtra(pkName_key, mAppPkg);
        }
        context.startActivity(it);
    }

    /**
     * Shows the generic explanation dialog (type -1) for the given permissions, with opening app
     * settings as its confirm action.
     */
    public static void requestPermissionsNow(String[] permissions) {
        requestPermissionsWith(permissions, null);
    }

    public static void requestPermissionsWith(String[] permissions, Runnable callback) {
        showPermissionDialog(permissions, callback, -1);
    }

    public static void markNotFirstInstall() {
        SPHelper.getInstance().setBoolean(FIRST_INSTALL, false);
    }

    /**
     * Reads true until markNotFirstInstall has stored false.
     */
    public static boolean getFirstInstall() {
        return SPHelper.getInstance().getBoolean(FIRST_INSTALL, true);
    }

    /**
     * A non-null callback is run at once instead of showing anything. Nothing is shown for an
     * empty list, without a current activity, or while the shared dialog is already showing.
     */
    public static void showPermissionDialog(String[] permissions, Runnable callback, int type) {
        if (callback != null) {
            callback.run();
            return;
        }

        if (permissions == null || permissions.length == 0) {
            return;
        }

        if (APP.getCurrActivity() == null) {
            return;
        }
        if (dialogController == null) {
            dialogController = new AlertDialogController();
        }

        if (dialogController.isShowing()) {
            return;
        }
        final Runnable confirm2 = callback;
        // Marks a global dialog as showing; the dismiss listener below clears the flag together
        // with the controller.
        GlobalFieldRely.isShowingGlobalDialog = true;
        dialogController.setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int which, Object role) {
                boolean confirm = which == 11;
                if (Boolean.valueOf(confirm)) {
                    //前往设置
                    if (confirm2 != null) {
                        confirm2.run();
                    } else {

                        // Confirm (which 11) opens this app's settings page and logs a tg=1 click
                        // at pos "1"; other buttons do nothing here.
                        openAppSettings(APP.getCurrActivity(), APP.getPackageName());
                        HashMap<String, String> params = new HashMap<>();
                        params.put("tg", "1");
                        params.put("pos", "1");
                        BEvent.event("usPe_popup_click", params);
                    }
                }
            }
        });

        dialogController.setDismissListener(new IDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog, Object obj) {
                PermissionUtils.setDialogController(null);
                GlobalFieldRely.isShowingGlobalDialog = false;
            }
        });

        String title = APP.getString(R.string.zz_dialog_permission_title);

        LinearLayout layoutView = new LinearLayout(APP.getAppContext());
        layoutView.setOrientation(LinearLayout.VERTICAL);
        Util.applyAlertDialogCenterMargin(layoutView);

        LinearLayout.LayoutParams layoutData = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        {
            TextView text = new TextView(APP.getAppContext());
            // type 1 picks the storage wording, with a separate text for Android 11 and later;
            // every other type uses the generic text.
            if (type == 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    text.setText(APP.getString(R.string.zz_tip_msg_permission_text2));
                } else {
                    text.setText(APP.getString(R.string.zz_tip_msg_permission_text1));
                }
            } else {
                text.setText(APP.getString(R.string.zz_tip_msg_permission_text));
            }
            text.setTextColor(0xA6222222);
            text.setTextSize(16);
            layoutView.addView(text, layoutData);
        }

        // Each recognized permission appends its own rows in input order. Example:
        // NECESSARY_PERMISSIONS with type -1 gives five views: the intro, the storage title and
        // text, and the phone title and text. A list naming both READ and WRITE storage gets the
        // storage rows twice; unrecognized names add nothing.
        for (String permission : permissions) {
            if (READ_EXTERNAL_STORAGE.equals(permission) || WRITE_EXTERNAL_STORAGE.equals(permission)
                    || MANAGE_EXTERNAL_STORAGE.equals(permission)) {
                TextView textTitle = new TextView(APP.getAppContext());
                textTitle.setText(APP.getString(R.string.zz_tip_msg_permission_sdcard));
                textTitle.setTextColor(0xFF101010);
                textTitle.setTextSize(16);
                layoutData = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutData.topMargin = 0;
                layoutView.addView(textTitle, layoutData);

                TextView text = new TextView(APP.getAppContext());
                // With type 1 the storage title row is hidden and only its description stays
                // visible.
                if (type == 1) {
                    textTitle.setVisibility(View.GONE);
                } else {
                    textTitle.setVisibility(View.VISIBLE);
                }
                text.setText(APP.getString(R.string.zz_tip_msg_permission_sdcard1));
                text.setTextColor(0xA6222222);
                text.setTextSize(14);
                text.setLineSpacing(0, 1.3F);
                layoutData = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutData.topMargin = APP.getResources().getDimensionPixelOffset(R.dimen.dp_3);
                layoutView.addView(text, layoutData);
            } else if (READ_PHONE_STATE.equals(permission)) {
                TextView textTitle = new TextView(APP.getAppContext());
                textTitle.setText(APP.getString(R.string.zz_tip_msg_permission_phone));
                textTitle.setTextColor(0xFF101010);
                textTitle.setTextSize(16);
                layoutData = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutData.topMargin = 0;
                layoutView.addView(textTitle, layoutData);

                TextView text = new TextView(APP.getAppContext());
                text.setText(APP.getString(R.string.zz_tip_msg_permission_phone1));
                text.setTextColor(0xA6222222);
                text.setTextSize(14);
                text.setLineSpacing(0, 1.3F);
                layoutData = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutData.topMargin = APP.getResources().getDimensionPixelOffset(R.dimen.dp_3);
                layoutView.addView(text, layoutData);
            } else if (GET_ACCOUNTS.equals(permission)) {
                TextView text = new TextView(APP.getAppContext());
                text.setText(APP.getString(R.string.zz_tip_msg_permission_account));
                text.setTextColor(0xA6222222);
                text.setTextSize(16);
                // Adds with whatever layoutData the previous step left, so its top margin depends
                // on which row came before.
                layoutView.addView(text, layoutData);
            }
        }
        String cancel = APP.getString(R.string.cancel);
        String neutral = callback != null ? APP.getString(R.string.dialog_i_know) : APP.getString(R.string.dialog_forward_start);
        dialogController.showDialog(APP.getCurrActivity(), layoutView, title, cancel, neutral, false, false);

        HashMap<String, String> params = new HashMap<>();
        params.put("pos", "1");
        BEvent.event("usPe_popup", params);
    }

    /**
     * Sets the listener on an existing controller instead of creating a second one; footer is
     * passed to the controller unchanged, and callers pass an array resource.
     */
    public static void showDialog2(String title, String message, int footer, IDefaultFooterListener footerActionListener) {
        if (APP.getCurrActivity() == null) {
            return;
        }
        if (dialogController == null) {
            dialogController = new AlertDialogController();
        }
        // The global dialog flag is cleared on dismiss only when a dialog was already showing at
        // call time; the controller is reset to null either way.
        final boolean wasShowing = dialogController.isShowing();
        dialogController.setListenerResult(footerActionListener);
        dialogController.setDismissListener(new IDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog, Object obj) {
                PermissionUtils.setDialogController(null);
                if (wasShowing) {
                    GlobalFieldRely.isShowingGlobalDialog = false;
                }
            }
        });
        dialogController.showDialog(APP.getCurrActivity(), message, title, footer);
    }


}
