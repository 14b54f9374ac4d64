package com.torbedor.iReader.globalDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.vellelor.iReaderFree.R;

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
 * J32 server-driven pop-ups. The launch task fetchDialogData finds no server here and falls back to
 * the answer cached from an earlier launch; a page then asks whether a pop-up is due (nothing in the
 * tree asks yet, so the test asks as a page would).
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalDialogMgrTest {

    private static final String PIC = "http://127.0.0.1:9/pop.png";

    @After
    public void tearDown() {
        SPHelperTemp.getInstance().setString(GlobalDialogMgr.SP_SHOW_DATE, "");
        new File(PATH.getCacheDir() + GlobalDialogMgr.FILE_JSON_DIALOG).delete();
        new File(PATH.getCacheDir() + PIC.hashCode()).delete();
    }

    private void startShelf() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ActivityBookShelf.class);
        // APP.setCurrActivity keeps only the top activity of the task; Robolectric keeps no tasks
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = intent.getComponent();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        Robolectric.buildActivity(ActivityBookShelf.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // the answer of an earlier launch and its picture, as fetchDialogData and preloadPopImage keep them
        new File(PATH.getCacheDir()).mkdirs();
        String answer = "{\"code\":0,\"body\":{\"list\":{\"pop\":[{\"id\":7,\"actId\":\"a7\",\"picUrl\":\"" + PIC + "\","
                + "\"jumpUrl\":\"https://example.org/act\",\"pageLocation\":\"target=BookStoreFragment\","
                + "\"startTime\":0,\"endTime\":4102444800,\"showType\":1}]}}}";
        try (FileOutputStream out = new FileOutputStream(PATH.getCacheDir() + GlobalDialogMgr.FILE_JSON_DIALOG)) {
            out.write(answer.getBytes("UTF-8"));
        }
        try (FileOutputStream out = new FileOutputStream(PATH.getCacheDir() + PIC.hashCode())) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GlobalDialogMgr.getInstance().fetchDialogData();
        for (int i = 0; i < 100 && GlobalDialogMgr.getInstance().popDialogs == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull("cached pop-ups loaded", GlobalDialogMgr.getInstance().popDialogs);
    }

    @Test
    public void popUpShowsOnItsPageOnceADay() throws Exception {
        startShelf();
        GlobalDialogMgr mgr = GlobalDialogMgr.getInstance();
        // the shelf's own fetch may answer meanwhile and move the current page: the page asks again
        Dialog dialog = null;
        for (int i = 0; i < 50 && (dialog == null || !dialog.isShowing()); i++) {
            mgr.checkToShowDialog("BookStoreFragment", "abc");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            dialog = ShadowDialog.getLatestDialog();
        }
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertSame(mgr.currentDialog, dialog);
        dialog.findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(SPHelperTemp.getInstance().getString(GlobalDialogMgr.SP_SHOW_DATE, "").startsWith("7_"));
        mgr.checkToShowDialog("BookStoreFragment", "abc");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void otherPagesGetNoPopUp() throws Exception {
        startShelf();
        Dialog before = ShadowDialog.getLatestDialog();
        GlobalDialogMgr.getInstance().checkToShowDialog("WebTabFragment", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertSame(before, ShadowDialog.getLatestDialog());
    }
}
