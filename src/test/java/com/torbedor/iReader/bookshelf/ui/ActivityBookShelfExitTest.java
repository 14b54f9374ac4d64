package com.torbedor.iReader.bookshelf.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.vellelor.iReader.RunningTasks;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import app.core.PermissionUtils;

/** Exit with Back twice on the shelf or through the exit intent, and the daily permission re-ask in onCreate. */
@RunWith(RobolectricTestRunner.class)
public class ActivityBookShelfExitTest {

    @After
    public void tearDown() {
        // SPHelper keeps its preferences object from test to test
        SPHelper.getInstance().setInt(PermissionUtils.CUSTOM_PERMISSION_DAY_TIME, -1);
    }

    private void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void backTwiceExits() {
        grant();
        ActivityBookShelf shelf = RunningTasks.startShelf();
        shelf.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shelf.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(com.vellelor.iReaderFree.R.string.app_exist),
                ShadowToast.getTextOfLatestToast());
        shelf.onBackPressed();
        assertTrue(shelf.isFinishing());
    }

    /** The exit fallback (APP.onAppExit from another page) reaches the running shelf as a new intent naming no tab. */
    @Test
    public void exitIntentToTheRunningShelfClosesItAndLeavesTheTab() {
        ActivityBookShelf shelf = RunningTasks.startShelf();
        int tab = MainTabConfig.currentTab;
        shelf.onNewIntent(new Intent(shelf, ActivityBookShelf.class).putExtra("isExit", true));
        assertTrue(shelf.isFinishing());
        assertEquals(tab, MainTabConfig.currentTab);
    }

    @Test
    public void secondBackAfterTheWindowOnlyWarnsAgain() {
        grant();
        ActivityBookShelf shelf = RunningTasks.startShelf();
        shelf.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        shelf.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shelf.isFinishing());
        assertEquals(1, shelf.exitPressCount);
    }

    @Test
    public void deniedPermissionsAreAskedAgainOnANewDay() {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        SPHelper.getInstance().setInt(PermissionUtils.CUSTOM_PERMISSION_DAY_TIME, today == 1 ? 2 : today - 1);
        ActivityBookShelf shelf = RunningTasks.startShelf();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(today, SPHelper.getInstance().getInt(PermissionUtils.CUSTOM_PERMISSION_DAY_TIME, -1));
        assertArrayEquals(PermissionUtils.getNecessaryPermissions(),
                shadowOf(shelf).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void permissionsAreNotAskedTwiceADayNorOnTheFirstDay() {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        ActivityBookShelf first = RunningTasks.startShelf();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(today, SPHelper.getInstance().getInt(PermissionUtils.CUSTOM_PERMISSION_DAY_TIME, -1));
        assertNull(shadowOf(first).getLastRequestedPermission());
        ActivityBookShelf second = RunningTasks.startShelf();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(shadowOf(second).getLastRequestedPermission());
    }
}
