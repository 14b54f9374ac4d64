package com.vellelor.iReader.ui.activity;

import static com.vellelor.iReader.RunningTasks.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.dradaria.push.PushNubiaMessageReceiver;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.vellelor.iReader.RunningTasks;
import com.zendalia.ssp.stub.AdServer;

import cn.dradaria.neopush.sdk.PushMessageReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.core.AnalyticsSwitch;
import app.core.BadgeManager;
import app.core.BadgeStore;

/** The tip dialog, the splash ad on a second launcher start, and the starts from a badge, a link and a shortcut. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeLaunchPathsTest {

    private AdServer server;
    private WelcomeActivity welcome;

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
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    private WelcomeActivity launch(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        intent.setClass(app, WelcomeActivity.class);
        welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return welcome;
    }

    /**
     * Waits up to 10 s for the bookshelf to be started, then for the launch's own thread to end, so
     * that what it posts runs in this test and not in the next.
     */
    private Intent awaitShelf() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(ActivityBookShelf.class.getName())) {
                welcome.initThread.join(10000);
                shadowOf(Looper.getMainLooper()).idle();
                return next;
            }
            Thread.sleep(50);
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

    private static void agree() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Starts the shelf with the intent Welcome handed on and returns what it opens (it routes after 500 ms). */
    private static Intent routeFromShelf(Intent shelf, Class<?> opened) {
        Application app = RuntimeEnvironment.getApplication();
        // APP.setCurrActivity keeps only the top activity of the task; Robolectric keeps no tasks
        RunningTasks.onTop(shelf.getComponent());
        Robolectric.buildActivity(ActivityBookShelf.class, shelf).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return nextStarted(opened);
    }

    private static Intent nextStarted(Class<?> type) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        return null;
    }

    /** The badge: a recommendation push that arrived is kept as the icon badge; a launcher start opens it and clears it. */
    @Test
    public void launcherStartWithABadgeOpensThePushFromTheShelf() throws Exception {
        // the store is a singleton holding the preferences of the Application it first saw
        ReflectionHelpers.setStaticField(BadgeStore.class, "sInstance", null);
        Intent push = new Intent(PushMessageReceiver.ACTION).putExtra("message_type", 7).putExtra("message_sub_type", 1)
                .putExtra("content", "{\"pushId\":\"5\",\"action\":\"2\",\"title\":\"T\",\"content\":\"C\","
                        + "\"data\":\"{\\\"url\\\":\\\"https://example.org/b\\\"}\"}");
        new PushNubiaMessageReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
        launch();
        agree();
        Intent shelf = awaitShelf();
        assertTrue(shelf.getBooleanExtra("badge_jump", false));
        Intent page = routeFromShelf(shelf, ActivityWeb.class);
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").startsWith("https://example.org/b"));
        assertTrue(!BadgeManager.getInstance().isBadgeEnabled());
    }

    /** An ireader:// page link opens the page its url names, with the shelf started under it. */
    @Test
    public void schemeLinkOpensItsPageOverTheShelf() throws Exception {
        ActivityBookShelf.bookShelfShowing = false;
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("ireader://com.vellelor.iReaderNubia/page?url="
                + Uri.encode("https://example.org/p"))));
        agree();
        List<String> started = new ArrayList<>();
        for (int i = 0; i < 200 && started.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                started.add(next.getComponent().getClassName() + " " + next.getStringExtra("url"));
            }
            Thread.sleep(50);
        }
        assertTrue(started.toString(), started.contains(ActivityBookShelf.class.getName() + " null"));
        assertTrue(started.toString(), started.contains(ActivityOnline.class.getName() + " https://example.org/p"));
    }

    /** A read shortcut naming no book of a known kind ends in the shelf's "no recent book" toast. */
    @Test
    public void readShortcutReachesTheShelf() throws Exception {
        launch(new Intent("com.dradaria.ireader.shortcut.read").putExtra("BookPathKey", "BookPath#9#1"));
        agree();
        Intent shelf = awaitShelf();
        assertEquals("com.dradaria.ireader.shortcut.read", shelf.getAction());
        routeFromShelf(shelf, ActivityOnline.class);
        assertEquals(RuntimeEnvironment.getApplication().getString(com.vellelor.iReaderFree.R.string.continue_read_nobook),
                ShadowToast.getTextOfLatestToast());
    }

    /** A push's id need not be a number (PushMessageManager keys its notice by the id's hash): the start runs to its end. */
    @Test
    public void pushWithAWordIdStartsWithoutACrash() throws Exception {
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            launch(new Intent().putExtra("pushId", "p1"));
            agree();
            assertNotNull(awaitShelf());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(null, crash[0]);
    }

    @Test
    public void firstRunHasNoSplash() throws Exception {
        SPHelper.getInstance().setInt("iReader_version_code", 0);
        WelcomeActivity welcome = launch();
        assertTrue(welcome.splashView instanceof WelcomeAdViewDummy);
    }
}
