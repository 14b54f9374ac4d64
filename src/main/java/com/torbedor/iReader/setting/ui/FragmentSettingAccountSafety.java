/*
 * Shows the account-safety screen: phone binding, the app lock switch and password reset, the
 * safety center, and web pages for unbinding or replacing the phone and cancelling auto payment.
 * buildPreferences inflates the XML, looks up the rows, binds listeners and starts an account-info
 * fetch. rebuildPreferences clears the screen and repeats that, on resume while logged in and
 * after login or web-safety results. Actions that need login call ensureLoggedIn, which shows a
 * dialog and launches LoginActivity tagged with a LauncherByType. onActivityResult reads that tag
 * back to continue the action. hasBoundPhone is set by the fetch callback and gates the bind
 * click. appLockPending carries a login made for the app lock through to updateAppLockSwitch.
 */
package com.torbedor.iReader.setting.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CODE;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.AppLockActivity;
import com.torbedor.iReader.ui.activity.AppLockSetPasswordActivity;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import app.core.AccountQueryCallback;
import app.core.SettingPresenter;
import app.core.UrlLauncher;
import app.core.AccountInfoFetcher;
import app.core.LoginBridge;

public class FragmentSettingAccountSafety extends AbsFragmentSetting<SettingPresenter>
        implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    /**
     * The same base path and query are written out again for the replace-phone click.
     */
    public static final String secureCenterUrl = URL.URL_BASE_PHP + "/zybook3/app/app.php?ca=User_SecureCenter.Index";
    public PreferenceItem bindPhone;
    public PreferenceSwitch appLockSwitch;
    public PreferenceRightIcon resetAppLock;
    public PreferenceRightIcon safetyCenter;
    public PreferenceRightIcon untiePhone;
    public PreferenceRightIcon replacePhone;
    public PreferenceRightIcon cancelAutoPayment;
    /**
     * Created in onCreate. Used only when an unbound user taps the bind-phone row.
     */
    public LoginBridge phoneBinder;

    /**
     * False until the account-info callback sets it. While it is false, tapping the bind row
     * launches phone binding.
     */
    public boolean hasBoundPhone;
    /**
     * Set after a login that was started from the app lock switch, and cleared by the next
     * updateAppLockSwitch.
     */
    public boolean appLockPending;

    /**
     * Shows the bind tip right away when there is no logged-in account, then always starts the
     * fetch, whose callback overwrites the summary.
     */
    private void refreshAccountStatus() {
        if (!Account.getInstance().hasAccount()
                || !Account.getInstance().isLogin()) {
            showBindPhoneTip();
        }
        loadAccountInfo();
    }

    private void bindListeners() {
        appLockSwitch.setOnPreferenceChangeListener(this);
        bindPhone.setOnPreferenceClickListener(this);
        resetAppLock.setOnPreferenceClickListener(this);
        safetyCenter.setOnPreferenceClickListener(this);
        untiePhone.setOnPreferenceClickListener(this);
        replacePhone.setOnPreferenceClickListener(this);
        cancelAutoPayment.setOnPreferenceClickListener(this);
    }

    /**
     * Runs through runOnUiThread so it can be called from the fetch callback. It does nothing once
     * the fragment is detached.
     */
    private void showBindPhoneTip() {
        Activity mActivity = getActivity();
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @SuppressLint("RtlHardcoded")
                @Override
                public void run() {
                    String text = APP.getString(R.string.setting_bind_phone_tip);
                    bindPhone.setSummary(text);
                }
            });
        }
    }

    /**
     * Unlike the tip, this also resets the row title before setting the phone text as the summary.
     */
    private void showBoundPhone(final String content) {
        Activity mActivity = getActivity();
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @SuppressLint("RtlHardcoded")
                @Override
                public void run() {
                    bindPhone.setTitle(APP.getString(R.string.setting_bind_phone));
                    bindPhone.setSummary(content);
                }
            });
        }
    }

    /**
     * Blocked with a toast in multi-window mode. It proceeds only if the app lock is enabled and
     * the user is logged in.
     */
    private void resetAppLockPassword() {
        if (APP.isInMultiWindowMode) {
            APP.showToast(R.string.tip_mulitwindow_mode_limit_m);
            return;
        }
        // If not logged in, ensureLoggedIn shows the login prompt, and the login result tagged
        // RESETSOFTPSW calls this method again.
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableAppLock && ensureLoggedIn(LauncherByType.RESETSOFTPSW)) {
            BEvent.event("change_password");
            Intent intent = new Intent(getActivity(), AppLockActivity.class);
            intent.putExtra("setting_in", true);
            getActivity().startActivity(intent);
            Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * Does not change the switch. Opening goes to password setup with "open_app_lock", closing
     * goes to the lock screen with "close_app_lock", and both log "encrypt" with tg "1" or "0".
     */
    private void toggleAppLock(boolean isOpen) {
        if (isOpen) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("tg", "1");
            BEvent.event("encrypt", map);
            Intent intent = new Intent(getActivity(), AppLockSetPasswordActivity.class);
            intent.putExtra("open_app_lock", true);
            getActivity().startActivity(intent);
            Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
        } else {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("tg", "0");
            BEvent.event("encrypt", map);
            Intent intent = new Intent(getActivity(), AppLockActivity.class);
            intent.putExtra("close_app_lock", true);
            getActivity().startActivity(intent);
            Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * Inflate, look up, bind, fetch: each step needs the one before it, because lookups need the
     * inflated rows and listeners need the looked-up fields.
     */
    private void buildPreferences() {
        addPreferencesFromResource(R.xml.setting_account);
        findPreferenceViews();
        bindListeners();
        refreshAccountStatus();
    }

    private void findPreferenceViews() {
        bindPhone = (PreferenceItem) findPreference(getString(R.string.setting_key_setting_bind_phone));
        appLockSwitch = (PreferenceSwitch) findPreference(getString(R.string.setting_key_setting_open_app_lock));
        resetAppLock = (PreferenceRightIcon) findPreference(getString(R.string.setting_key_setting_reset_app_lock));
        safetyCenter = (PreferenceRightIcon) findPreference(getString(R.string.setting_key_setting_safety_center));
        untiePhone = (PreferenceRightIcon) findPreference(getString(R.string.setting_key_untie_phone_number));
        replacePhone = (PreferenceRightIcon) findPreference(getString(R.string.setting_key_replace_phone_number));
        cancelAutoPayment = (PreferenceRightIcon) findPreference(getString(R.string.setting_key_cancel_automatic_payment));
    }

    /**
     * After a login made for the app lock, the switch still shows the old state. For example, if
     * it is unchecked, the user was turning the lock on, so toggleAppLock(true) opens password
     * setup. The flag is cleared first so later resumes read the config instead. The reset row is
     * enabled and selectable only when the lock counts as enabled.
     */
    private void updateAppLockSwitch() {
        boolean enableAppLock;
        if (appLockPending) {
            enableAppLock = appLockSwitch.isChecked();
            appLockPending = false;
            toggleAppLock(!appLockSwitch.isChecked());
        } else {
            enableAppLock = ConfigMgr.getInstance().getGeneralConfig().mEnableAppLock;
            appLockSwitch.setChecked(enableAppLock);
        }
        if (enableAppLock) {
            resetAppLock.setEnabled(true);
            resetAppLock.setSelectable(true);
        } else {
            resetAppLock.setEnabled(false);
            resetAppLock.setSelectable(false);
        }
    }

    /**
     * When logged out, it logs in with ACCOUNTSAFE, and the login request reopens this page. When
     * logged in, the web safety request opens the web page, and its return rebuilds the screen.
     */
    private void openSafetyCenter() {
        if (!Account.getInstance().isLogin()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("LauncherBy", LauncherByType.ACCOUNTSAFE);
            startActivityForResult(intent, CODE.CODE_LOGIN_ACTIVITY);
            Util.overridePendingTransition(getActivity(), R.anim.push_bottom_in, R.anim.options_panel_out);
        } else {
            Intent intent = new Intent(getActivity(), ActivityWeb.class);
            // The common URL parameters are appended before the pk parameter is added.
            intent.putExtra("url", URL.appendURLParam(secureCenterUrl) + "&pk=client_secCenter");
            intent.putExtra("hideRightIcon", true);
            startActivityForResult(intent, CODE.CODE_WEB_SAFE_RESULT_COMPLETE);
            Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    // 切换帐号
    private void switchUser() {
        // Launches login tagged SwitchUser, and its result comes back through the
        // CODE_LOGIN_ACTIVITY branch of onActivityResult.
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("LauncherBy", LauncherByType.SwitchUser);
        startActivityForResult(intent, CODE.CODE_LOGIN_ACTIVITY);
        Util.overridePendingTransition(getActivity(), R.anim.push_bottom_in, R.anim.options_panel_out);
    }

    /**
     * onStart shows a progress dialog and onQueryResult hides it. A failed query or an empty
     * "phone" value both count as unbound and show the bind tip.
     */
    private void loadAccountInfo() {
        AccountInfoFetcher accountInfoFetcher = new AccountInfoFetcher();
        accountInfoFetcher.setAccountQueryCallback(new AccountQueryCallback() {
            @Override
            public void onQueryResult(boolean success, Bundle resultData) {
                APP.hideProgressDialog();
                String phoneStr;
                if (success) {
                    phoneStr = resultData.getString("phone");
                    if (TextUtils.isEmpty(phoneStr)) {
                        setPhoneBound(FragmentSettingAccountSafety.this, false);
                        phoneStr = APP.getString(R.string.setting_bind_phone_tip);
                    } else {
                        setPhoneBound(FragmentSettingAccountSafety.this, true);
                    }
                } else {
                    setPhoneBound(FragmentSettingAccountSafety.this, false);
                    phoneStr = APP.getString(R.string.setting_bind_phone_tip);
                }
                // showBoundPhone also sets the row title, while the unbound path changes only the
                // summary.
                if (isPhoneBound(FragmentSettingAccountSafety.this)) {
                    showPhoneText(FragmentSettingAccountSafety.this, phoneStr);
                } else {
                    showUnboundTip(FragmentSettingAccountSafety.this);
                }
            }

            @Override
            public void onStart() {
                APP.showProgressDialog(APP.getString(R.string.progressing));
            }
        });
        accountInfoFetcher.getAccountInfo();
    }

    /**
     * Static accessors that let the anonymous callback in loadAccountInfo read and write the
     * fragment's state and update its rows.
     */
    public static boolean isPhoneBound(FragmentSettingAccountSafety safety) {
        return safety.hasBoundPhone;
    }

    /**
     * Returns the value it stores.
     */
    public static boolean setPhoneBound(FragmentSettingAccountSafety safety, boolean hasBoundPhone) {
        safety.hasBoundPhone = hasBoundPhone;
        return hasBoundPhone;
    }

    public static void showPhoneText(FragmentSettingAccountSafety safety, String phoneStr) {
        safety.showBoundPhone(phoneStr);
    }

    public static void showUnboundTip(FragmentSettingAccountSafety safety) {
        safety.showBindPhoneTip();
    }

    public static PreferenceItem getBindPhone(FragmentSettingAccountSafety safety) {
        return safety.bindPhone;
    }

    /*
     * 重新创建Preferences
     */
    private void rebuildPreferences() {
        // addPreferencesFromResource adds to the existing screen, so clearing it first keeps the
        // rebuilt rows from appearing twice.
        getPreferenceScreen().removeAll();
        buildPreferences();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Login result. loadAccountInfo runs for any RESULT_OK, but the launcher-specific
        // follow-ups need non-null data. The return keeps the web safety branch from running.
        if (requestCode == CODE.CODE_LOGIN_ACTIVITY) {
            if (resultCode == Activity.RESULT_OK) {
                loadAccountInfo();
                if (null != data) {
                    LauncherByType launcherBy = (LauncherByType) data.getSerializableExtra("LauncherBy");
                    if (launcherBy == LauncherByType.ACCOUNTSAFE) {
                        openSafetyCenter();
                    }
                    // 打开应用锁时弹登录窗口的点击处理
                    else if (launcherBy == LauncherByType.AppLock) {
                        // Acted on by updateAppLockSwitch when onResume runs after this result.
                        appLockPending = true;
                    } else if (launcherBy == LauncherByType.RESETSOFTPSW) {
                        resetAppLockPassword();
                    }
                    //  添加登录后，重绘页面
                    if (Account.getInstance().hasAccount() && Account.getInstance().isLogin()) {
                        rebuildPreferences();
                    }
                }

            }
            return;
        }

        if (CODE.CODE_WEB_SAFE_RESULT_COMPLETE == requestCode) {
            // Rebuilding refetches account info, so a phone bound or changed in the web safety
            // center shows up on return.
            rebuildPreferences();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new SettingPresenter(this);
        setPresenter(mPresenter);
        // Created before buildPreferences, although it is used only later in click handling.
        phoneBinder = new LoginBridge();
        buildPreferences();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        boolean checked = (boolean) newValue;

        if (preference == appLockSwitch) {
            if (APP.isInMultiWindowMode) {
                APP.showToast(R.string.tip_mulitwindow_mode_limit_m);
                // Returning false for the app lock switch, here and below, keeps it from flipping
                // directly. Its state is re-synced from the config in updateAppLockSwitch on
                // resume.
                return false;
            }
            if (ensureLoggedIn(LauncherByType.AppLock)) {
                toggleAppLock(checked);
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        // The event records the current bound state, and only an unbound user is sent to phone
        // binding.
        if (bindPhone == preference) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("tg", this.hasBoundPhone ? "1" : "0");
            BEvent.event("phoBind", map);
            if (!hasBoundPhone) {
                phoneBinder.launchBindPhone(getActivity(), null);
            }
        } else if (resetAppLock == preference) {
            resetAppLockPassword();
        } else if (safetyCenter == preference) {
            openSafetyCenter();
            BEvent.event("secCenter");
        }
        // This is a separate chain from the one above, so a click on one of these three web rows
        // skips every branch up there.
        if (untiePhone == preference) {
            UrlLauncher.startPluginUrl(URL.URL_BASE_PHP + "/zyuc/unbind/mobile?ca=Feedback.Index", this);
        } else if (replacePhone == preference) {
            UrlLauncher.startPluginUrl(URL.URL_BASE_PHP + "/zybook3/app/app.php?ca=User_SecureCenter.Index", this);
        } else if (cancelAutoPayment == preference) {
            UrlLauncher.startPluginUrl(URL.URL_BASE_PHP
                    + "/zybook3/app/app.php?ca=TradeCenter_Vip.Create&pca=Vip.Index&projectSource=zybook3&orderType=setup",
                    this);
        }
        // Every click is reported as not handled.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilding on each resume while logged in refetches account info and shows the progress
        // dialog each time.
        if (Account.getInstance().hasAccount() && Account.getInstance().isLogin()) {
            rebuildPreferences();
        }
        // Runs after the rebuild, because the rebuild replaces appLockSwitch and resetAppLock with
        // new instances.
        updateAppLockSwitch();

    }

    // 未登录时提示登录
    public boolean ensureLoggedIn(final LauncherByType launcherType) {
        // Returns true only when logged in. Otherwise it shows the login dialog and returns false,
        // so the caller stops, and the login result tagged with launcherType resumes the action.
        if (Account.getInstance().isLogin()) {
            return true;
        } else {
            // 提示登录
            AlertDialogController controller = new AlertDialogController();
            String title = getActivity().getString(R.string.login_tip);
            String msg = getActivity().getString(R.string.app_lock_bind_phone_msg);

            controller.setListenerResult(new IDefaultFooterListener() {
                @Override
                public void onEvent(int eventType, Object objResult) {
                    switch (eventType) {
                        // Only event type 11 starts login. Every other event type just closes the
                        // dialog without doing anything.
                        case 11:
                            // 点击确定跳转登录
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            intent.putExtra("LauncherBy", launcherType);
                            startActivityForResult(intent, CODE.CODE_LOGIN_ACTIVITY);
                            Util.overridePendingTransition(getActivity(), R.anim.push_bottom_in, R.anim.options_panel_out);
                            break;
                        case 1:
                            break;
                        default:
                            break;
                    }
                }
            });
            controller.showDialog(getActivity(), msg, title, R.array.alert_cloud_login);

            return false;
        }
    }
}
