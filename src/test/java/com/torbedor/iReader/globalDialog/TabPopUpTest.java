package com.torbedor.iReader.globalDialog;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.AppServer;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.tools.Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

/**
 * J32: the tab page now showing names the location, and the server's answer, once fetched, is
 * checked against it: a pop-up meant for the bookshelf page comes up over the shelf tab.
 */
@RunWith(RobolectricTestRunner.class)
public class TabPopUpTest {

    private static final String PIC = "http://127.0.0.1:9/shelf-pop.png";
    private HttpServer server;

    @After
    public void tearDown() {
        server.stop(0);
        SPHelperTemp.getInstance().setString(GlobalDialogMgr.SP_SHOW_DATE, "");
        new File(PATH.getCacheDir() + GlobalDialogMgr.FILE_JSON_DIALOG).delete();
        new File(PATH.getCacheDir() + PIC.hashCode()).delete();
    }

    @Test
    public void fetchedPopUpShowsOverTheShelfTab() throws Exception {
        server = AppServer.create();
        server.createContext("/api/dialog/global", exchange -> AppServer.answer(exchange,
                "{\"code\":0,\"body\":{\"list\":{\"pop\":[{\"id\":8,\"actId\":\"a8\",\"picUrl\":\"" + PIC + "\","
                        + "\"jumpUrl\":\"https://example.org/act\",\"pageLocation\":\"target=BookShelfFragment\","
                        + "\"startTime\":0,\"endTime\":4102444800,\"showType\":1}]}}}"));
        server.start();
        // the picture as preloadPopImage keeps it
        new File(PATH.getCacheDir()).mkdirs();
        try (FileOutputStream out = new FileOutputStream(PATH.getCacheDir() + PIC.hashCode())) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ActivityBookShelf.class);
        // APP.setCurrActivity keeps only the top activity of the task; Robolectric keeps no tasks
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = intent.getComponent();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Util.resetLastClickTime();
        shelf.mainTabFragment.getView().findViewWithTag(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shelf.mainTabFragment.getCurrentFragment() instanceof BookShelfFragment);
        Dialog before = ShadowDialog.getLatestDialog();

        // the launch task's fetch
        GlobalDialogMgr.getInstance().fetchDialogData();
        Dialog dialog = before;
        for (int i = 0; i < 100 && dialog == before; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            dialog = ShadowDialog.getLatestDialog();
        }
        assertTrue(dialog != before && dialog.isShowing());
        assertSame(GlobalDialogMgr.getInstance().currentDialog, dialog);
        dialog.dismiss();
    }
}
