package com.torbedor.iReader.Platform.Share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.GridView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.activity.ActivityAbout;
import com.vellelor.iReader.RunningTasks;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing a book through the share panel; no share app is installed here. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** Opens the share panel for a book from the screen on top and taps the platform at index target. */
    private static boolean[] shareTo(int target) {
        RunningTasks.onTop(ActivityAbout.class);
        Robolectric.buildActivity(ActivityAbout.class).setup();
        ShadowToast.reset();
        final boolean[] shared = {false};
        // what a book page's share button calls (PluginRely.shareBook) with the activity on screen
        PluginRely.shareBook("http://127.0.0.1/book/123", "123", new OnShareSuccessListener() {
                    @Override
                    public void onShareSuccesss() {
                        shared[0] = true;
                    }
                });
        Dialog panel = ShadowDialog.getLatestDialog();
        assertNotNull("share panel", panel);
        GridView grid = findGrid(panel);
        grid.performItemClick(null, target, target);
        shadowOf(Looper.getMainLooper()).idle();
        return shared;
    }

    private static GridView findGrid(Dialog dialog) {
        android.view.ViewGroup content = dialog.findViewById(android.R.id.content);
        return (GridView) content.getChildAt(0);
    }

    @Test
    public void weChatNotInstalled() {
        boolean[] shared = shareTo(0);
        assertEquals(6, Share.getInstance().getSharedStatus());
        assertEquals(APP.getString(R.string.WXAppInstalled_noSpace), ShadowToast.getTextOfLatestToast());
        assertFalse(shared[0]);
    }

    @Test
    public void weiboNotInstalled() {
        assertFalse(shareTo(4)[0]);
        assertEquals(APP.getString(R.string.tip_no_weibo), ShadowToast.getTextOfLatestToast());
        assertEquals(2, Share.getInstance().getSharedStatus());
    }
}
