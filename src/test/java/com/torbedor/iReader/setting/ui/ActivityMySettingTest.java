package com.torbedor.iReader.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** Main settings (J42) and account safety (J35). */
@RunWith(RobolectricTestRunner.class)
public class ActivityMySettingTest {

    @After
    public void logout() {
        Account.getInstance().logout();
    }


    /** The system's task list names the screen on top; the app takes only that one as current. */
    static void onTop(Class<?> cls) {
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = new android.content.ComponentName(RuntimeEnvironment.getApplication(), cls);
        android.app.ActivityManager am = (android.app.ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(java.util.Collections.singletonList(task));
    }

    private static PreferenceFragment open(Class<? extends Activity> cls) {
        onTop(cls);
        Activity activity = Robolectric.buildActivity(cls).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.fl);
    }

    /** Taps the row the way the list does. */
    private static void tap(PreferenceFragment fragment, String key) {
        Preference preference = fragment.findPreference(key);
        assertNotNull(key, preference);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                // rows tapped within 200 ms (wall clock) of the previous tap are ignored
                try {
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                list.performItemClick(null, i + list.getHeaderViewsCount(), adapter.getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("row not shown: " + key);
    }

    private static Intent nextStarted() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void settingsOpenAccountSafetyAndSaveNightMode() {
        PreferenceFragment settings = open(ActivityMySetting.class);
        Activity activity = settings.getActivity();
        // logged out: no exit row
        assertNull(settings.findPreference(activity.getString(R.string.setting_key_setting_exit_login)));

        tap(settings, activity.getString(R.string.setting_key_my_account_safety));
        Intent safety = nextStarted();
        assertEquals(ActivitySettingAccountSafety.class.getName(), safety.getComponent().getClassName());

        boolean night = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        tap(settings, activity.getString(R.string.setting_key_night_mode));
        assertEquals(!night, ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
        tap(settings, activity.getString(R.string.setting_key_night_mode));
        assertEquals(night, ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
    }

    @Test
    public void accountSafetyAsksALoggedOutUserToLogIn() {
        PreferenceFragment safety = open(ActivitySettingAccountSafety.class);
        Activity activity = safety.getActivity();
        assertNotNull(safety.findPreference(activity.getString(R.string.setting_key_setting_bind_phone)));

        tap(safety, activity.getString(R.string.setting_key_setting_safety_center));
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(LauncherByType.ACCOUNTSAFE, login.getSerializableExtra("LauncherBy"));

        // the lock cannot be switched on without an account: the switch stays off
        FragmentSettingAccountSafety fragment = (FragmentSettingAccountSafety) safety;
        tap(safety, activity.getString(R.string.setting_key_setting_open_app_lock));
        assertFalse(fragment.appLockSwitch.isChecked());
        assertFalse(ConfigMgr.getInstance().getGeneralConfig().mEnableAppLock);
    }

    @Test
    public void loggedInUserCanLogOut() {
        Account.getInstance().updateAccount("", "reader9", "1", "Nine", "token9", "", "");
        assertTrue(Account.getInstance().isLogin());
        PreferenceFragment settings = open(ActivityMySetting.class);
        Activity activity = settings.getActivity();
        String exitKey = activity.getString(R.string.setting_key_setting_exit_login);
        tap(settings, exitKey);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("confirm dialog", dialog);
        assertTrue(dialog.isShowing());
        assertTrue("still logged in until confirmed", Account.getInstance().isLogin());

        java.util.ArrayList<android.view.View> confirm = new java.util.ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(confirm, activity.getString(R.string.btn_ok),
                android.view.View.FIND_VIEWS_WITH_TEXT);
        confirm.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Account.getInstance().isLogin());
        assertTrue(activity.isFinishing());
    }
}
