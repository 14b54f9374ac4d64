package com.vellelor.iReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.zendalia.ssp.stub.AdServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.core.AnalyticsSwitch;
import app.core.BadgeStore;

/** J02's tip dialog and J03's splash ad on a second launcher start. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeLaunchPathsTest {

    private AdServer server;

    @After
    public void tearDown() {
        AnalyticsSwitch.dialogType = 0;
        if (server != null) {
            server.stop();
        }
        System.clearProperty("ssp_server");
        // SPHelper keeps its preferences object from test to test
        SPHelper.getInstance().setInt("iReader_version_code", 0);
        SPHelperTemp.getInstance().setString("ad_screen_soure", "");
        ReflectionHelpers.setStaticField(BadgeStore.class, "sInstance", null);
        BadgeStore.getInstance().clearBadge();
    }

    private WelcomeActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, WelcomeActivity.class);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return welcome;
    }

    /** Waits up to 10 s for the bookshelf to be started. */
    private Intent awaitShelf() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(ActivityBookShelf.class.getName())) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void tipDialogExitQuitsTheApp() throws Exception {
        AnalyticsSwitch.dialogType = 1;
        launch();
        View exit = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出");
        assertNotNull("exit button", exit);
        exit.performClick();
        Intent shelf = awaitShelf();
        assertNotNull(shelf);
        assertTrue(shelf.getBooleanExtra("isExit", false));
        ActivityBookShelf activity = Robolectric.buildActivity(ActivityBookShelf.class, shelf).create().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tipDialogOkGoesOn() throws Exception {
        AnalyticsSwitch.dialogType = 1;
        launch();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                RuntimeEnvironment.getApplication().getString(com.vellelor.iReaderFree.R.string.btn_ok)).performClick();
        Intent shelf = awaitShelf();
        assertNotNull(shelf);
        assertTrue(!shelf.getBooleanExtra("isExit", false));
    }

    /** A second launcher start: not the first run, privacy agreed. */
    private void secondStart() {
        SPHelper.getInstance().setInt("iReader_version_code", 1);
        AnalyticsSwitch.agree();
    }

    @Test
    public void secondStartShowsTheSplashAndGoesOnWithoutAnAd() throws Exception {
        secondStart();
        WelcomeActivity welcome = launch();
        assertTrue(welcome.splashView instanceof WelcomeAdView);
        assertNotNull(awaitShelf());
    }

    /**
     * The in-house SSP source, chosen by the "ad_screen_soure" setting. Nothing in the app sets it
     * or initialises the SSP SDK, so both are done here as the host would.
     */
    @Test
    public void sspSplashWithNoAdGoesOn() throws Exception {
        com.zendalia.ssp.sdk.AdManager.initSdk(RuntimeEnvironment.getApplication(), "test", false, "nubia", 1);
        server = AdServer.startWithoutAd();
        System.setProperty("ssp_server", server.address());
        SPHelperTemp.getInstance().setString("ad_screen_soure", "276");
        secondStart();
        WelcomeActivity welcome = launch();
        assertTrue(welcome.splashView instanceof WelcomeAdView);
        assertNotNull(awaitShelf());
        for (int i = 0; i < 100 && server.requests().isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertTrue(server.requests().toString(), server.requests().toString().contains("/ssp/"));
    }

    /** J47's badge: while a push is kept as the icon badge, a launcher start goes to it through the shelf. */
    @Test
    public void launcherStartWithABadgeJumpsFromTheShelf() throws Exception {
        // the store is a singleton holding the preferences of the Application it first saw
        ReflectionHelpers.setStaticField(BadgeStore.class, "sInstance", null);
        BadgeStore.getInstance().saveBadgeId("p1");
        launch();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Intent shelf = awaitShelf();
        assertNotNull(shelf);
        assertTrue(shelf.getBooleanExtra("badge_jump", false));
    }

    @Test
    public void firstRunHasNoSplash() throws Exception {
        SPHelper.getInstance().setInt("iReader_version_code", 0);
        WelcomeActivity welcome = launch();
        assertTrue(welcome.splashView instanceof WelcomeAdViewDummy);
    }
}
