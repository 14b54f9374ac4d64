package com.torbedor.iReader.bookshelf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.vellelor.iReader.RunningTasks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import app.core.AppUpdater;
import cn.dradaria.upgrade.model.VersionData;

/** The app's messages (APP.sendMessage) on the main screen: to the tab shown, and from it to the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class ShelfMessagesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityBookShelf activity;

    @Before
    public void setUp() {
        // the main screen is the task's top activity, so the app's messages go to it
        RunningTasks.onTop(ActivityBookShelf.class);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        activity = Robolectric.buildActivity(ActivityBookShelf.class, new Intent(app, ActivityBookShelf.class)).setup().get();
        idle();
        activity.mainTabFragment.getView().findViewWithTag(3).performClick();
        idle();
        assertEquals(3, MainTabConfig.currentTab);
    }

    @After
    public void tearDown() {
        AppUpdater.getInstance().versionData = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newVersionFoundIsShownByTheShelf() {
        VersionData version = new VersionData();
        version.setVersion("9.9");
        version.setUpgradeContent("quicker shelf");
        AppUpdater.getInstance().versionListener.onGetNewVersion(version);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("quicker shelf", shadowOf(dialog).getMessage().toString());
        assertTrue(shadowOf(dialog).getTitle().toString().endsWith("9.9"));
    }

    /** The store's channel (ChannelManager) asks the main tabs for a tab through the tab shown. */
    @Test
    public void tabPageHandsTheTabRequestOnToTheMainTabs() {
        BookShelfFragment shelf = (BookShelfFragment) activity.mainTabFragment.getCurrentFragment();
        APP.sendMessage(tabRequest(1));
        idle();
        assertEquals(1, MainTabConfig.currentTab);
        assertNotSame(shelf, activity.mainTabFragment.getCurrentFragment());

        // a tab out of range asks for the first one
        APP.sendMessage(tabRequest(MainTabConfig.tabCount));
        idle();
        assertEquals(0, MainTabConfig.currentTab);
    }

    private static Message tabRequest(int tab) {
        Message msg = APP.getCurrHandler().obtainMessage();
        msg.what = 910041;
        msg.arg2 = tab;
        return msg;
    }
}
