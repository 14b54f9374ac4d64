/*
 * Builds the main settings screen from a preference XML, removes entries that the current state
 * should not show, and sends clicks and switch changes to a SettingPresenter. onCreate inflates
 * the XML, creates the presenter, looks up the preferences by key and then attaches listeners, so
 * the lookups must run before setListeners. onResume syncs night mode, the logout row with its
 * divider, and the cloud-backup red point with the current config and login state. onDestroy
 * compares manorVisible with the stored per-user manor flag and, if they differ, resets the digest
 * request time and tells BookshelfDigestController to clear or skip. The preference fields and the
 * clickable flag are the state these methods share.
 */
package com.torbedor.iReader.setting.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v4.util.ArrayMap;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.listener.IAddThemeView;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.toolbar.IToolbar;
import com.torbedor.iReader.tools.Util;

import app.core.SettingPresenter;
import app.core.LoginManager;
import app.core.BookshelfDigestController;

public class FragmentSetting extends AbsFragmentSetting<SettingPresenter>
        implements Preference.OnPreferenceClickListener, IToolbar, IAddThemeView, OnThemeChangedListener,
        Preference.OnPreferenceChangeListener {

    public Preference agreement;
    public PreferenceRightIcon about;
    public Preference advanceSetting;
    public Preference accountSafety;
    public PreferenceSwitch manorSwitch;
    public Preference autoPayment;
    public Preference cacheClear;
    public Preference checkUpdate;
    public Preference exitLogin;
    public PreferenceSwitch nightMode;
    public PreferenceRightIcon notification;
    public PreferenceRightIcon privacySetting;
    public Preference privacyPolicy;
    public Preference readPref;
    public Preference infoEdit;
    public PreferenceRightIcon shelfBackup;
    public Preference teenagersMode;
    /**
     * Compared in onDestroy with the stored per-user manor flag. The default of true matches that
     * flag's default, so there is no mismatch while neither has changed.
     */
    public boolean manorVisible = true;

    /**
     * When false, onPreferenceClick consumes every click without acting on it.
     */
    public boolean clickable = true;

    /**
     * Removes the auto-payment row unless the "autoPaymentOpen" flag is true and free mode is off.
     * For example, if the flag is true but free mode is on, the row is still removed.
     */
    private void hideAutoPayment() {
        if (!SPHelperTemp.getInstance().getBoolean("autoPaymentOpen", false)
                || FreeControl.getInstance().isCurrentFreeMode()) {
            getPreferenceScreen().removePreference(autoPayment);
        }
    }

    /**
     * Each lookup returns null if its key is missing from the inflated XML, and setListeners would
     * then throw. The casts throw ClassCastException if the XML declares a different preference
     * class for that key.
     */
    private void initPreferences() {
        privacySetting = (PreferenceRightIcon) findPreference(getString(R.string.setting_key_setting_privacy_setting));
        advanceSetting = findPreference(getString(R.string.setting_key_advance_setting));
        accountSafety = findPreference(getString(R.string.setting_key_my_account_safety));
        checkUpdate = findPreference(getString(R.string.setting_key_my_check_update));
        notification = (PreferenceRightIcon) findPreference(getString(R.string.setting_key_my_notification));
        shelfBackup = (PreferenceRightIcon) findPreference(getString(R.string.setting_key_my_shelf_backup_restore));
        about = (PreferenceRightIcon) findPreference(getString(R.string.setting_key_my_about));
        exitLogin = findPreference(getString(R.string.setting_key_setting_exit_login));
        nightMode = (PreferenceSwitch) findPreference(getString(R.string.setting_key_night_mode));
        readPref = findPreference(getString(R.string.setting_key_my_read_pref));
        infoEdit = findPreference(getString(R.string.setting_key_my_info_edit));
        cacheClear = findPreference(getString(R.string.setting_key_my_cache_clear));
        privacyPolicy = findPreference(getString(R.string.setting_key_my_privacy_policy));
        agreement = findPreference(getString(R.string.setting_key_my_agreement));
        autoPayment = findPreference(getString(R.string.setting_key_my_auto_payment));
        teenagersMode = findPreference(getString(R.string.setting_key_teenagers_mode));

        // The manor-in-bookshelf entry is taken off the screen whatever the state, before the
        // conditional removals below.
        removePreferenceByKey(getString(R.string.setting_key_manor_enter_in_bookshelf));

        hideAutoPayment();

        removePrivacyPreferences();

        // infoEdit stays referenced by the field and still gets a click listener in setListeners,
        // but it is no longer on the screen.
        getPreferenceScreen().removePreference(infoEdit);
    }

    @Override
    public void assembleToolbar() {
        toolbar.setTitle(R.string.dialog_menu_setting);
    }

    /**
     * Hides the divider line under "about", removes the logout row, and finishes the host activity
     * only if the fragment is still attached.
     */
    public void logoutAndFinish() {
        about.setLineVisibility(false);
        removePreferenceByKey(getString(R.string.setting_key_setting_exit_login));
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Returns the existing preference for the key. Otherwise it creates a PreferenceCenterHoriz
     * with that title and key and appends it at the end of the screen. Repeated calls with the
     * same key return the same instance and add no duplicate. The divider row is created this way
     * with a null title.
     */
    public Preference findOrCreatePreference(String key, String title) {
        Preference preference = findPreference(key);
        if (preference == null) {
            preference = new PreferenceCenterHoriz(getActivity());
            preference.setTitle(title);
            preference.setKey(key);
            getPreferenceScreen().addPreference(preference);
        }
        return preference;
    }

    public void setNightModeChecked(boolean checked) {
        nightMode.setChecked(checked);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initPreferences, because findPreference searches only the hierarchy
        // this call inflates.
        addPreferencesFromResource(R.xml.setting_my);
        mPresenter = new SettingPresenter(this);
        setPresenter(mPresenter);
        initPreferences();
        setListeners();

    }

    @Override
    public void onDestroy() {
        // The manor bookkeeping runs only on API 23 and above and outside free mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !FreeControl.getInstance().isCurrentFreeMode()) {
            // The stored key has the user name appended, so each account keeps its own manor flag,
            // and it defaults to true.
            if (manorVisible != SPHelperTemp.getInstance()
                    .getBoolean("sp_manor_is_show_in_bookshelf" + Account.getInstance().getUserName(), true)) {
                // 莊園開關變更時重置書架摘要的請求時間
                SPHelper.getInstance().setLong("KEY_LAST_REQUEST_DIGEST_TIME", 0);
                // For example, if manorVisible is true and the stored flag is false, the manor
                // digest is cleared. If manorVisible is false and the stored flag is true, the
                // next digest update is skipped.
                if (manorVisible) {
                    BookshelfDigestController.getInstance().clearManorDigest();
                } else {
                    BookshelfDigestController.getInstance().markSkipNextUpdate();
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onPreferenceChange(final Preference preference, Object newValue) {
        // The cast assumes the changed preference is a two-state switch. Only nightMode and
        // manorSwitch register this listener, and both are PreferenceSwitch.
        final boolean checked = (boolean) newValue;
        if (preference == nightMode) {
            mPresenter.setNightMode(checked);
        } else if (preference == manorSwitch) {  // 莊園開關
            // -1 表示无网络
            if (PluginRely.getNetType() == -1) {
                // Posting defers the revert to !checked until after this method returns true, so
                // the switch shows its old state again together with the network-error toast.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (manorSwitch != null) {
                            manorSwitch.setChecked(!checked);
                        }
                        APP.showToast(R.string.tip_internet_error);
                    }
                });
                return true;
            }
            // Logs a "simulgame_switch" click on the setting page, with "switch" set to "1" for on
            // and "0" for off.
            EventMapData eventMapData = new EventMapData();
            eventMapData.page_type = "setting";
            eventMapData.cli_res_type = "simulgame_switch";
            ArrayMap<String, String> map = new ArrayMap<>();
            String status = checked ? "1" : "0";
            map.put("switch", status);
            eventMapData.ext = map;
            Util.clickEvent(eventMapData, true);
            // Saves the new value under the same per-user key that onDestroy compares against.
            SPHelperTemp.getInstance()
                    .setBoolean("sp_manor_is_show_in_bookshelf" + Account.getInstance().getUserName(), checked);
            if (!checked) {
                mPresenter.showNotebookDialog();
            }
        }
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returning true marks the click as handled even when it is ignored because the fragment
        // is not clickable or the click falls inside the 200 ms quick-click check.
        if (!clickable || Util.inQuickClick(200))
            return true;

        // Matching is by object identity. exitLogin may be replaced in onResume, and the current
        // field value is what gets compared.
        if (preference == advanceSetting) {
            BEvent.event("readSet_0");
            mPresenter.openReadSettings();
        } else if (preference == accountSafety) {
            BEvent.event("accSafe");
            mPresenter.openAccountSafety();
        } else if (preference == notification) {
            mPresenter.openMessageNotification();
        } else if (preference == checkUpdate) {
            mPresenter.checkUpdate();
        } else if (preference == about) {
            BEvent.event("mu08");
            mPresenter.openAbout();
        } else if (preference == shelfBackup) {
            mPresenter.openBackup();
        } else if (preference == exitLogin) {
            mPresenter.logout();
        } else if (preference == readPref) {
            mPresenter.openReadPreference();
        } else if (preference == infoEdit) {
            mPresenter.editUserData();
        } else if (preference == cacheClear) {
            mPresenter.clearCache();
        } else if (preference == privacyPolicy) {
            mPresenter.openPrivacyAgreement();
        } else if (preference == agreement) {
            mPresenter.openUserAgreement();
        } else if (preference == autoPayment) {
            mPresenter.openAutoPayment();
        } else if (preference == teenagersMode) {
            mPresenter.openTeenagersMode();
        } else if (privacySetting == preference) {
            // This is the only branch that does not go through the presenter: it starts
            // ActivitySettingPrivacy directly with a left-push transition.
            startActivity(new Intent(mPresenter.getView().getActivity(), ActivitySettingPrivacy.class));
            Util.overridePendingTransition(
                    mPresenter.getView().getActivity(), R.anim.push_left_in, R.anim.push_left_out);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so a night-mode change made elsewhere shows up here.
        nightMode.setChecked(ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
        // When logged out, both the logout row and its divider are removed. When logged in, both
        // are re-created if missing, appended at the end of the screen.
        if (!Account.getInstance().isLogin()) {
            about.setLineVisibility(false);
            removePreferenceByKey(getString(R.string.setting_key_setting_exit_login));
            removePreferenceByKey(getString(R.string.preference_group_exit_login_divider));
        } else {
            about.setLineVisibility(true);
            exitLogin = findOrCreatePreference(getString(R.string.setting_key_setting_exit_login),
                    getString(R.string.setting_exit_login));
            findOrCreatePreference(getString(R.string.preference_group_exit_login_divider), null);
            // Set again because findOrCreatePreference may have returned a newly created
            // preference that has no listener yet.
            exitLogin.setOnPreferenceClickListener(this);
        }
        // The restore-fee row stays only in free mode.
        if (!FreeControl.getInstance().isCurrentFreeMode()) {
            removePreferenceByKey(getString(R.string.setting_key_my_restore_fee));
        }
        // The red point shows until KEY_CLOUD_SYNC_GUIDE is stored as true.
        boolean hasClickCloudSyncGuide = SPHelper.getInstance().getBoolean("KEY_CLOUD_SYNC_GUIDE", false);
        boolean cloudRedPointVisible = !hasClickCloudSyncGuide;
        // Once the row's view exists, the root adapter is also notified so the list redraws the
        // row with the new red-point state.
        if (!shelfBackup.isViewCreated()) {
            shelfBackup.setRedPointVisibility(cloudRedPointVisible);
        } else {
            shelfBackup.setRedPointVisibility(cloudRedPointVisible);
            if (getPreferenceScreen() != null) {
                ListAdapter adapter = getPreferenceScreen().getRootAdapter();
                if (adapter instanceof BaseAdapter) {
                    BaseAdapter baseAdapter = (BaseAdapter) adapter;
                    baseAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * The privacy policy and user agreement rows are removed together whenever
     * LoginManager.isShowAgreement() is false.
     */
    public void removePrivacyPreferences() {
        if (!LoginManager.isShowAgreement()) {
            getPreferenceScreen().removePreference(privacyPolicy);
            getPreferenceScreen().removePreference(agreement);
        }
    }

    /**
     * Requires initPreferences to have run, since every field here except manorSwitch is
     * dereferenced without a null check.
     */
    public void setListeners() {
        advanceSetting.setOnPreferenceClickListener(this);
        accountSafety.setOnPreferenceClickListener(this);
        notification.setOnPreferenceClickListener(this);
        checkUpdate.setOnPreferenceClickListener(this);
        shelfBackup.setOnPreferenceClickListener(this);
        about.setOnPreferenceClickListener(this);
        exitLogin.setOnPreferenceClickListener(this);
        readPref.setOnPreferenceClickListener(this);
        infoEdit.setOnPreferenceClickListener(this);
        cacheClear.setOnPreferenceClickListener(this);
        privacyPolicy.setOnPreferenceClickListener(this);
        agreement.setOnPreferenceClickListener(this);
        autoPayment.setOnPreferenceClickListener(this);
        teenagersMode.setOnPreferenceClickListener(this);
        nightMode.setOnPreferenceChangeListener(this);
        // manorSwitch is not looked up in initPreferences, so it is checked for null here and in
        // the change handler.
        if (manorSwitch != null) {
            manorSwitch.setOnPreferenceChangeListener(this);
        }
        privacySetting.setOnPreferenceClickListener(this);
    }

    public static PreferenceSwitch getManorSwitch(FragmentSetting fragmentSetting) {
        return fragmentSetting.manorSwitch;
    }
}
