package com.torbedor.iReader.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.core.AppUpdater;
import app.core.TeenagersModeManager;
import cn.dradaria.upgrade.api.NubiaUpgradeManager;
import cn.dradaria.upgrade.server.UpgradeServer;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.account.LauncherForType;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.account.Login.ui.LoginActivityTest;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.TeenagersModeFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.stub.AppServer;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.vellelor.iReader.RunningTasks;
import com.vellelor.iReader.StandIns;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/** Main settings and account safety. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMySettingTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    @After
    public void logout() {
        Account.getInstance().logout();
    }

    private PreferenceFragment open(Class<? extends Activity> cls) {
        // the app sends its messages to the screen on top
        RunningTasks.onTop(cls);
        Activity activity = Robolectric.buildActivity(cls).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.fl);
    }

    /** Taps the row the way the list does. */
    public static void tap(PreferenceFragment fragment, int key) throws InterruptedException {
        Preference preference = fragment.findPreference(fragment.getString(key));
        ListView list = fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                Thread.sleep(250); // taps within 200 ms (wall clock) of the last one are ignored
                list.performItemClick(null, i + list.getHeaderViewsCount(), adapter.getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("row not shown: " + fragment.getString(key));
    }

    /** The rows show their titles: 隐私设置 beside its arrow, 夜间模式 beside its switch. */
    @Test
    public void rowsShowTheirTitles() {
        View screen = open(ActivityMySetting.class).getActivity().getWindow().getDecorView();
        assertTrue("隐私设置", RunningTasks.onScreen(screen, "隐私设置"));
        assertTrue("夜间模式", RunningTasks.onScreen(screen, "夜间模式"));
    }

    /** Logged out, the user leaves the settings to log in: back on them, 退出登录 is a row on the screen. */
    @Test
    public void loggingInFromTheSettingsShowsTheExitRowOnReturn() {
        RunningTasks.onTop(ActivityMySetting.class);
        ActivityController<ActivityMySetting> settings = Robolectric.buildActivity(ActivityMySetting.class).setup();
        settings.pause().stop();
        Account.getInstance().updateAccount("", "reader9", "1", "Nine", "token9", "", "");
        settings.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RunningTasks.onScreen(settings.get().getWindow().getDecorView(), "退出登录"));
    }

    /** The version check asks the upgrade server; the settings screen shows the new version's notes. */
    @Test
    public void checkUpdateShowsTheNewVersion() throws Exception {
        UpgradeServer server = new UpgradeServer();
        // both are per process and keep the first server answer's state
        ReflectionHelpers.setStaticField(NubiaUpgradeManager.class, "sInstance", null);
        AppUpdater.instance = null;
        System.setProperty("upgrade.server", server.start(0));
        try {
            server.addApp("YOUR_NUBIA_APP_ID", "YOUR_NUBIA_APP_KEY");
            server.publish("YOUR_NUBIA_APP_ID", "9.0", "900", "faster pages", "apk".getBytes("UTF-8"));
            tap(open(ActivityMySetting.class), R.string.setting_key_my_check_update);
            for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("发现新版本 9.0", shadowOf(dialog).getTitle().toString());
            assertEquals("faster pages", shadowOf(dialog).getMessage().toString());
        } finally {
            server.stop();
            System.clearProperty("upgrade.server");
            AppUpdater.instance = null;
        }
    }

    @Test
    public void settingsOpenAccountSafetyAndSwitchNightMode() throws Exception {
        PreferenceFragment settings = open(ActivityMySetting.class);
        assertNull("logged out: no exit row", settings.findPreference(settings.getString(R.string.setting_key_setting_exit_login)));
        tap(settings, R.string.setting_key_my_account_safety);
        Intent safety = shadowOf(mApp).getNextStartedActivity();
        assertEquals(ActivitySettingAccountSafety.class.getName(), safety.getComponent().getClassName());

        boolean night = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        tap(settings, R.string.setting_key_night_mode);
        assertEquals(!night, ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
        tap(settings, R.string.setting_key_night_mode);
        assertEquals(night, ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
    }

    @Test
    public void accountSafetyAsksALoggedOutUserToLogIn() throws Exception {
        FragmentSettingAccountSafety safety = (FragmentSettingAccountSafety) open(ActivitySettingAccountSafety.class);
        assertNotNull(safety.findPreference(safety.getString(R.string.setting_key_setting_bind_phone)));
        tap(safety, R.string.setting_key_setting_safety_center);
        Intent login = shadowOf(safety.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(LauncherByType.ACCOUNTSAFE, login.getSerializableExtra("LauncherBy"));

        // the lock cannot be switched on without an account
        tap(safety, R.string.setting_key_setting_open_app_lock);
        assertFalse(safety.appLockSwitch.isChecked());
        assertFalse(ConfigMgr.getInstance().getGeneralConfig().mEnableAppLock);
    }

    /** Logged in by code: the screen shows the bound phone; the safety page's 修改密码 opens the password form for it. */
    @Test
    public void accountSafetyShowsTheBoundPhoneAndChangesThePassword() throws Exception {
        AppServer server = StandIns.appServer();
        try {
            LoginActivityTest.loginByCode(new Intent(mApp, LoginActivity.class), server, "13700002222");
            FragmentSettingAccountSafety safety = (FragmentSettingAccountSafety) open(ActivitySettingAccountSafety.class);
            for (int i = 0; i < 200 && !"13700002222".equals(String.valueOf(safety.bindPhone.getSummary())); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals("13700002222", String.valueOf(safety.bindPhone.getSummary()));
            tap(safety, R.string.setting_key_setting_safety_center);
            Intent page = shadowOf(safety.getActivity()).getNextStartedActivityForResult().intent;
            RunningTasks.onTop(page.getComponent());
            ActivityWeb web = Robolectric.buildActivity(ActivityWeb.class, page).setup().get();
            ((WebFragment) web.getCoverFragmentManager().getTopFragment()).getWebView().getJavascriptAction()
                    .do_command("{\"Action\":\"modifyPassword\",\"Data\":{}}");
            ShadowActivity.IntentForResult form = null;
            for (int i = 0; i < 200 && (form = shadowOf(web).getNextStartedActivityForResult()) == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals(LauncherForType.CHANGE_PWD, form.intent.getSerializableExtra("LauncherFor"));
            assertEquals("13700002222", form.intent.getStringExtra("LoginPhoneNum"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void loggedInUserCanLogOut() throws Exception {
        Account.getInstance().updateAccount("", "reader9", "1", "Nine", "token9", "", "");
        PreferenceFragment settings = open(ActivityMySetting.class);
        tap(settings, R.string.setting_key_setting_exit_login);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("confirm dialog", dialog.isShowing());
        assertTrue("still logged in until confirmed", Account.getInstance().isLogin());

        ArrayList<View> confirm = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(confirm, settings.getString(R.string.btn_ok),
                View.FIND_VIEWS_WITH_TEXT);
        confirm.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Account.getInstance().isLogin());
        assertTrue(settings.getActivity().isFinishing());
    }

    /** 青少年模式: the row opens the mode's page, whose switch turns the mode on and off. */
    @Test
    public void teenagersModeRowOpensThePageThatSwitchesTheMode() throws Exception {
        Account.getInstance().updateAccount("", "reader9", "1", "Nine", "token9", "", "");
        String version = Device.appVersion; // the mode changes the platform id the requests carry
        Util.resetLastClickTime(); // no earlier test's tap counts
        PreferenceFragment settings = open(ActivityMySetting.class);
        tap(settings, R.string.setting_key_teenagers_mode);
        BaseFragment top = ((ActivityBase) settings.getActivity()).getCoverFragmentManager().getTopFragment();
        assertTrue(String.valueOf(top), top instanceof TeenagersModeFragment);
        ArrayList<View> switches = new ArrayList<>();
        top.getView().findViewsWithText(switches, "开启青少年模式", View.FIND_VIEWS_WITH_TEXT);
        switches.get(0).performClick();
        assertTrue(TeenagersModeManager.getInstance().isTeenagersMode());
        switches.get(0).performClick();
        assertFalse(TeenagersModeManager.getInstance().isTeenagersMode());
        Device.appVersion = version;
        DeviceInfor.resetURL();
    }
}
