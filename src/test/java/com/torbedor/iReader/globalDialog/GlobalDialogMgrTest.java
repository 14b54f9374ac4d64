package com.torbedor.iReader.globalDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.stub.AppServer;
import com.vellelor.iReader.RunningTasks;
import com.vellelor.iReader.StandIns;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/**
 * Server-driven pop-ups, from the app's server stand-in: the launch task fetchDialogData loads
 * the running campaigns and their pictures; a page then asks whether a pop-up is due (the test asks
 * as a page does). The pictures decode with the native graphics the start draws with.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlobalDialogMgrTest {

    private static final String PIC = URL.URL_BASE_PHP + "/pic/dialog/1.png";
    private AppServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = StandIns.appServer();
    }

    @After
    public void tearDown() {
        mServer.stop();
        // a pop-up the fetch put over the shelf would stay the manager's current one for the next test
        if (GlobalDialogMgr.getInstance().currentDialog != null) {
            GlobalDialogMgr.getInstance().currentDialog.dismiss();
            shadowOf(Looper.getMainLooper()).idle();
        }
        SPHelperTemp.getInstance().setString(GlobalDialogMgr.SP_SHOW_DATE, "");
        new File(PATH.getCacheDir() + GlobalDialogMgr.FILE_JSON_DIALOG).delete();
        new File(PATH.getCacheDir() + PIC.hashCode()).delete();
    }

    private void startShelf() throws Exception {
        RunningTasks.startShelf();
        GlobalDialogMgr.getInstance().fetchDialogData();
        for (int i = 0; i < 100 && GlobalDialogMgr.getInstance().popDialogs == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull("pop-ups loaded", GlobalDialogMgr.getInstance().popDialogs);
    }

    @Test
    public void popUpShowsOnItsPageOnceADay() throws Exception {
        startShelf();
        GlobalDialogMgr mgr = GlobalDialogMgr.getInstance();
        // the pop-up shows once its picture is kept; the page asks now and then, which fetches a picture that got lost
        File picture = new File(PATH.getCacheDir() + PIC.hashCode());
        for (int i = 0; i < 200 && !picture.exists(); i++) {
            if (i % 40 == 39) {
                mgr.checkToShowDialog("BookStoreFragment", "abc");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // the shelf's own fetch may move the current page: the page asks again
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
        assertTrue(SPHelperTemp.getInstance().getString(GlobalDialogMgr.SP_SHOW_DATE, "").startsWith("1_"));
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
