package com.torbedor.iReader.uploadicon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.stub.AppServer;
import com.vellelor.iReader.RunningTasks;
import com.vellelor.iReader.StandIns;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.ui.activity.ActivityAbout;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import app.core.AlbumBrowser;
import app.core.AvatarFrameManager;
import app.core.AvatarFrameStore;

/** The web page's camera picture is cut into the user's icon by the editor; the avatar frame the server (stand-in) gives. */
@RunWith(RobolectricTestRunner.class)
public class ActivityUploadIconEditTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    // the default frame is 24 wide
    private final String mFrames = URL.URL_BASE_PHP + "/pic/frame/";
    private AppServer mServer;
    private Activity mCaller;

    @Before
    public void setUp() throws Exception {
        mServer = StandIns.appServer();
        // the web page runs its commands on the screen on top
        RunningTasks.onTop(ActivityAbout.class);
        mCaller = Robolectric.buildActivity(ActivityAbout.class).setup().get();
    }

    @After
    public void tearDown() {
        mServer.stop();
        Account.getInstance().logout();
        new File(AlbumBrowser.getIconUri().getPath()).delete();
        new File(PATH.getUsrHeadPicPath()).delete();
        for (String frame : new String[]{"1.png", "2.png"}) {
            new File(PATH.getCacheDir() + MD5.getMD5(mFrames + frame + APP.getPackageName().hashCode())).delete();
        }
        SPHelperTemp.getInstance().setString(AvatarFrameStore.getCacheKey(), "");
        AvatarFrameManager.getInstance().clearData();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The editor the caller opened for the icon. */
    private ActivityUploadIconEdit openEditor() {
        IntentForResult started = shadowOf(mCaller).getNextStartedActivityForResult();
        assertEquals(PluginRely.MSG_INTENT_RESULT_ABLUM, started.requestCode);
        ActivityUploadIconEdit editor = Robolectric.buildActivity(ActivityUploadIconEdit.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    @Test
    public void cameraPictureIsCutIntoTheUsersIcon() throws Exception {
        new JavascriptAction().do_command("{\"Action\":\"photo\",\"Data\":{\"type\":\"camera\"}}");
        IntentForResult camera = shadowOf(mCaller).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(PluginRely.MSG_INTENT_RESULT_CARAME, camera.requestCode);
        File taken = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        taken.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB), "jpg", taken);

        // the camera's answer comes back to the page's screen, which opens the editor
        shadowOf(mCaller).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertNull("no picture taken, no editor", shadowOf(mCaller).getNextStartedActivityForResult());
        shadowOf(mCaller).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ActivityUploadIconEdit editor = openEditor();
        editor.findViewById(R.id.upload_icon_edit_ok).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        File icon = new File(shadowOf(editor).getResultIntent().getData().getPath());
        assertEquals(new File(PATH.getUsrHeadPicPath()), icon);
        BufferedImage saved = ImageIO.read(icon);
        assertEquals(200, saved.getWidth());
        assertEquals(200, saved.getHeight());
    }

    @Test
    public void noPictureAnswersCanceled() {
        new File(AlbumBrowser.getIconUri().getPath()).delete();
        PluginRely.uploadIcon((ActivityBase) mCaller);
        ActivityUploadIconEdit editor = openEditor();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertFalse(new File(PATH.getUsrHeadPicPath()).exists());
    }

    /** The user's avatar wears the frame the server gives; an idea row keeps its writer's frame. */
    @Test
    public void avatarWearsTheServersFrame() throws Exception {
        Account.getInstance().updateAccount("", "reader9", "1", "Nine", "token9", "", "");
        AvatarFrameManager.getInstance().requestFrames();
        await(() -> (mFrames + "1.png").equals(AvatarFrameManager.getInstance().getData().frameUrl));
        AvatartFrameView own = new AvatartFrameView(mApp, null);
        own.layout(0, 0, 212, 212);
        await(() -> own.mFrameBitmap.getWidth() != 24);

        AvatartFrameView writer = (AvatartFrameView) LayoutInflater.from(mApp).inflate(R.layout.list_item_idea, null)
                .findViewById(R.id.iv_avatar);
        writer.setFrame(mFrames + "2.png");
        writer.layout(0, 0, 212, 212);
        await(() -> writer.mFrameBitmap.getWidth() != 24);
        Bitmap writers = writer.mFrameBitmap;
        writer.setImageBitmap(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertSame(writers, writer.mFrameBitmap);
    }
}
