package com.torbedor.iReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.vellelor.iReader.RunningTasks;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.DeepLinkRouter;
import app.core.TeenagersModeListener;
import app.core.TeenagersModeManager;
import app.core.TeenagersModeStore;

/** The app lock with its password, and teenagers mode. */
@RunWith(RobolectricTestRunner.class)
public class AppLockActivityTest {
    /** Any screen of the app that is in front. */
    public static class ShownActivity extends ActivityBase {
    }

    private final Application mApp = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        APP.appIsLock = false;
        APP.setCurrActivity(null);
        TeenagersModeManager.getInstance().exitMode();
    }

    private static void type(android.app.Activity activity, String... texts) {
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        List<EditText> fields = new ArrayList<EditText>();
        Button ok = null;
        List<View> all = new ArrayList<View>(Collections.singletonList((View) root));
        for (int i = 0; i < all.size(); i++) {
            View v = all.get(i);
            if (v instanceof EditText) {
                fields.add((EditText) v);
            } else if (v instanceof Button) {
                ok = (Button) v;
            } else if (v instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
                    all.add(((ViewGroup) v).getChildAt(c));
                }
            }
        }
        for (int i = 0; i < texts.length; i++) {
            fields.get(i).setText(texts[i]);
        }
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShownActivity showAppScreen() {
        RunningTasks.onTop(ShownActivity.class);
        return Robolectric.buildActivity(ShownActivity.class).setup().get();
    }

    @Test
    public void lockedAppOpensOnlyWithThePasswordSet() {
        AppLockSetPasswordActivity set = Robolectric.buildActivity(AppLockSetPasswordActivity.class).setup().get();
        type(set, "12", "12");
        assertEquals("请输入4位数字密码", ShadowToast.getTextOfLatestToast());
        type(set, "1234", "4321");
        assertFalse(set.isFinishing());
        type(set, "1234", "1234");
        assertTrue(set.isFinishing());
        assertTrue(ConfigMgr.getInstance().getGeneralConfig().mEnableAppLock);

        // idle time is up while the app is in front: the lock screen comes up
        ShownActivity shown = showAppScreen();
        APP.appLockRunnable.run();
        assertTrue(APP.appIsLock);
        Intent lock = shadowOf(shown).getNextStartedActivity();
        assertEquals(AppLockActivity.class.getName(), lock.getComponent().getClassName());

        AppLockActivity screen = Robolectric.buildActivity(AppLockActivity.class, lock).setup().get();
        type(screen, "0000");
        assertTrue(APP.appIsLock);
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertFalse("back does not reveal the app", screen.isFinishing());
        type(screen, "1234");
        assertFalse(APP.appIsLock);
        assertTrue(screen.isFinishing());

        // opened to turn the lock off, the right password clears it
        AppLockActivity off = Robolectric.buildActivity(AppLockActivity.class,
                new Intent(mApp, AppLockActivity.class).putExtra("close_app_lock", true)).setup().get();
        type(off, "1234");
        assertFalse(ConfigMgr.getInstance().getGeneralConfig().mEnableAppLock);
        assertEquals("", SPHelper.getInstance().getString(AppLockActivity.KEY_PASSWORD, ""));
    }

    @Test
    public void teenagersModeRefusesPushJumps() throws Exception {
        final List<String> heard = new ArrayList<String>();
        TeenagersModeManager.getInstance().addListener(new TeenagersModeListener() {
            @Override
            public void onTeenagersModeOpened() {
                heard.add("enter");
            }

            @Override
            public void onTeenagersModeClosed() {
                heard.add("exit");
            }
        });
        final List<Intent> broadcasts = new ArrayList<Intent>();
        LocalBroadcastManager.getInstance(mApp).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("teenagers_mode_broadcast_action"));

        TeenagersModeManager.getInstance().enterMode();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TeenagersModeManager.isEnabled());
        assertEquals(1, broadcasts.size());

        ShownActivity shown = showAppScreen();
        Bundle push = new Bundle();
        push.putString("action", "1");
        push.putString("data", "{\"url\":\"http://127.0.0.1/page\"}");
        DeepLinkRouter.handlePushBundle(shown, push);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("no page opened", shadowOf(shown).getNextStartedActivity());
        assertEquals(mApp.getString(com.vellelor.iReaderFree.R.string.teenagers_mode_not_support_action_page),
                ShadowToast.getTextOfLatestToast());

        TeenagersModeManager.getInstance().exitMode();
        assertFalse(TeenagersModeManager.isEnabled());
        assertEquals(1, broadcasts.size());
        assertEquals("enter", heard.get(0));
        assertEquals("exit", heard.get(heard.size() - 1));
    }

    /** Leaving teenagers mode while it is off stores no "on" on the way, for those watching the store. */
    @Test
    public void exitInNormalModeNeverStoresTeenagersMode() {
        assertFalse(TeenagersModeManager.isEnabled());
        final List<Integer> stored = new ArrayList<Integer>();
        SharedPreferences store = ReflectionHelpers.getField(SPHelperTemp.getInstance(), "mPrefs");
        SharedPreferences.OnSharedPreferenceChangeListener watcher = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                if (TeenagersModeStore.KEY_MODE.equals(key)) {
                    stored.add(prefs.getInt(key, 0));
                }
            }
        };
        store.registerOnSharedPreferenceChangeListener(watcher);
        TeenagersModeManager.getInstance().exitMode();
        shadowOf(Looper.getMainLooper()).idle();
        store.unregisterOnSharedPreferenceChangeListener(watcher);
        assertFalse(String.valueOf(stored), stored.contains(1));
        assertFalse(TeenagersModeManager.isEnabled());
    }
}
