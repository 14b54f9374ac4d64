package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.vellelor.iReaderFree.R;

/**
 * The user's answer to the privacy agreement. Analytics, push and account registration run only
 * once it is agreed (isEnabled). dialogType chooses the dialog WelcomeActivity shows: 0 the privacy
 * dialog, 1 a tip with "don't prompt again".
 */
public class AnalyticsSwitch {

    public static final int EVENT_AGREE = 11;
    public static final int EVENT_DISAGREE = 12;

    private static final String PREF_NAME = "privacy_switch";
    private static final String KEY_AGREED = "agreed";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_REFUSED = "refused";
    private static final String KEY_SHOWN_TIME = "shown_time";
    private static final String KEY_PERMISSION_STORAGE = "permission_storage";
    private static final String KEY_PERMISSION_PHONE = "permission_phone";

    public static int dialogType = 0;
    /** Set once the privacy step of this launch is over, whatever the answer. */
    public static boolean handled = false;

    private static SharedPreferences prefs() {
        Context context = IreaderApplication.getInstance();
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isAgreed() {
        return prefs().getBoolean(KEY_AGREED, false);
    }

    public static void setAgreed(boolean agreed) {
        prefs().edit().putBoolean(KEY_AGREED, agreed).apply();
    }

    public static void agree() {
        prefs().edit().putBoolean(KEY_AGREED, true).putBoolean(KEY_ENABLED, true).putBoolean(KEY_REFUSED, false).apply();
    }

    public static void disagree() {
        prefs().edit().putBoolean(KEY_ENABLED, false).putBoolean(KEY_REFUSED, true).apply();
    }

    public static boolean isEnabled() {
        return prefs().getBoolean(KEY_ENABLED, false);
    }

    public static boolean isPushAllowed() {
        return isEnabled();
    }

    /**
     * The dialog comes at launch until it is answered; after a refusal it is shown again only on
     * request (showPrivacy).
     */
    public static boolean needShowDialog() {
        return !isAgreed() && !prefs().getBoolean(KEY_REFUSED, false);
    }

    public static void onDialogShown() {
        prefs().edit().putLong(KEY_SHOWN_TIME, System.currentTimeMillis()).apply();
    }

    public static void setPermissionState(boolean storageGranted, boolean phoneGranted) {
        prefs().edit().putBoolean(KEY_PERMISSION_STORAGE, storageGranted).putBoolean(KEY_PERMISSION_PHONE, phoneGranted).apply();
    }

    /**
     * The listener gets EVENT_AGREE or EVENT_DISAGREE.
     */
    public static Dialog showPrivacyDialog(Activity activity, final IDefaultFooterListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(APP.getString(R.string.privacy_dialog_title))
                .setMessage(APP.getString(R.string.privacy_dialog_content))
                .setCancelable(false)
                .setPositiveButton(APP.getString(R.string.privacy_dialog_agree), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onEvent(EVENT_AGREE, null);
                    }
                })
                .setNegativeButton(APP.getString(R.string.privacy_dialog_disagree), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onEvent(EVENT_DISAGREE, null);
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * A message with a "don't prompt again" box; the listener gets the box's state as a Boolean.
     */
    public static AlertDialogController showTipDialog(Activity activity, String message, String checkText, String cancel,
                                                      String ok, final IDefaultFooterListener listener) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(activity);
        text.setText(message);
        layout.addView(text);
        final CheckBox check = new CheckBox(activity);
        check.setText(checkText);
        layout.addView(check);
        AlertDialogController controller = new AlertDialogController();
        controller.setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int what, Object msg) {
                listener.onEvent(what, Boolean.valueOf(check.isChecked()));
            }
        });
        controller.showDialog(activity, layout, "", cancel, ok, false, false);
        return controller;
    }

    /**
     * Shows the privacy dialog again on the current screen, for a user who wants to change the answer.
     */
    public static void showPrivacy() {
        Activity activity = APP.getCurrActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        showPrivacyDialog(activity, new IDefaultFooterListener() {
            @Override
            public void onEvent(int what, Object msg) {
                if (what == EVENT_AGREE) {
                    setAgreed(true);
                    agree();
                } else {
                    setAgreed(false);
                    disagree();
                }
            }
        });
    }
}
