package com.vellelor.iReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.nocket.service.NocketService;
import com.vellelor.iReader.RunningTasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.core.AnalyticsSwitch;

/** The launch: privacy dialog, permissions, then the bookshelf. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * Starts the launcher activity, answers the privacy dialog, and returns the next screen once the
     * launch's own thread has ended, so that what it posts runs in this test and not in the next.
     */
    private Intent launch(int button) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, WelcomeActivity.class);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("privacy dialog", dialog);
        dialog.getButton(button).performClick();
        for (int i = 0; i < 100; i++) {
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
    public void agreeingLeadsToTheBookshelf() throws Exception {
        Intent shelf = launch(AlertDialog.BUTTON_POSITIVE);
        assertNotNull("bookshelf started", shelf);
        assertTrue(AnalyticsSwitch.isAgreed());
        assertTrue(SPHelper.getInstance().getInt("iReader_version_code", 0) > 0);
        ActivityBookShelf activity = Robolectric.buildActivity(ActivityBookShelf.class, shelf).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.mainTabFragment.getCurrentFragment());
        // the bottom tabs: discover, publishing, fiction, bookshelf, me
        activity.mainTabFragment.getView().findViewWithTag(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.mainTabFragment.getCurrentFragment() instanceof BookShelfFragment);
    }

    /** The shelf, once drawn over it, closes the welcome screen beneath. */
    @Test
    public void theDrawnShelfClosesTheWelcomeScreen() throws Exception {
        Intent shelf = launch(AlertDialog.BUTTON_POSITIVE);
        Activity welcome = APP.welcomeActivity;
        RunningTasks.onTop(ActivityBookShelf.class);
        ActivityBookShelf activity = Robolectric.buildActivity(ActivityBookShelf.class, shelf).setup().get();
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void refusingStillLeadsToTheBookshelf() throws Exception {
        assertNotNull("bookshelf started", launch(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(AnalyticsSwitch.isAgreed());
        assertTrue(SPHelperTemp.getInstance().getBoolean("net_warn_disagree_key", false));
    }

    /** The push socket the launch starts is stopped again once privacy was refused. */
    @Test
    public void refusingStopsThePushSocket() throws Exception {
        // the app's init runs once a process; an earlier test's launch has run it
        APP.resetInitFlags();
        launch(AlertDialog.BUTTON_NEGATIVE);
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertNotNull("push socket stopped", stopped);
        assertEquals(NocketService.class.getName(), stopped.getComponent().getClassName());
    }
}
