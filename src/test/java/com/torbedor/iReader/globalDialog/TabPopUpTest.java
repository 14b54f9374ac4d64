package com.torbedor.iReader.globalDialog;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.stub.AppServer;
import com.vellelor.iReader.RunningTasks;
import com.vellelor.iReader.StandIns;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.tools.Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/**
 * The tab page now showing names the location, and the server's answer, once fetched, is
 * checked against it: a pop-up meant for the bookshelf page comes up over the shelf tab.
 */
@RunWith(RobolectricTestRunner.class)
public class TabPopUpTest {

    /** the picture of the server's campaign for the shelf and store pages */
    private static final String PIC = URL.URL_BASE_PHP + "/pic/dialog/1.png";
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
        SPHelperTemp.getInstance().setString(GlobalDialogMgr.SP_SHOW_DATE, "");
        new File(PATH.getCacheDir() + GlobalDialogMgr.FILE_JSON_DIALOG).delete();
        new File(PATH.getCacheDir() + PIC.hashCode()).delete();
    }

    @Test
    public void fetchedPopUpShowsOverTheShelfTab() throws Exception {
        server = StandIns.appServer();
        ActivityBookShelf shelf = RunningTasks.startShelf();
        Util.resetLastClickTime();
        shelf.mainTabFragment.getView().findViewWithTag(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shelf.mainTabFragment.getCurrentFragment() instanceof BookShelfFragment);
        // the launch task's fetch (the shelf may have fetched already: the pop-up is then up); the
        // pop-up waits for its picture
        GlobalDialogMgr.getInstance().fetchDialogData();
        Dialog dialog = null;
        for (int i = 0; i < 100 && (dialog == null || !dialog.isShowing()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            dialog = GlobalDialogMgr.getInstance().currentDialog;
        }
        assertTrue(dialog != null && dialog.isShowing());
        assertSame(ShadowDialog.getLatestDialog(), dialog);
        dialog.dismiss();
    }
}
