package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Message;

import cn.dradaria.upgrade.api.NubiaUpgradeManager;
import cn.dradaria.upgrade.server.UpgradeServer;
import cn.dradaria.upgrade.service.UpgradeService;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.vellelor.iReader.RunningTasks;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The app checks the upgrade server for a new version, shows it, downloads and installs it. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {
    /** The settings screen in front, keeping the messages the updater sends it. */
    public static class SettingsScreen extends ActivityBase {
        final List<Integer> mMessages = new ArrayList<Integer>();

        @Override
        protected void onHandleMessage(Message msg) {
            mMessages.add(msg.what);
        }
    }

    private static final String APP_ID = "YOUR_NUBIA_APP_ID";
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final UpgradeServer mServer = new UpgradeServer();
    private SettingsScreen mScreen;

    @Before
    public void setUp() throws Exception {
        // both are per process and keep the first server answer's state
        ReflectionHelpers.setStaticField(NubiaUpgradeManager.class, "sInstance", null);
        AppUpdater.instance = null;
        System.setProperty("upgrade.server", mServer.start(0));
        mServer.addApp(APP_ID, "YOUR_NUBIA_APP_KEY");
        RunningTasks.onTop(SettingsScreen.class);
        mScreen = Robolectric.buildActivity(SettingsScreen.class).setup().get();
    }

    @After
    public void tearDown() {
        mServer.stop();
        System.clearProperty("upgrade.server");
        APP.setCurrActivity(null);
    }

    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private void runUpgradeService() {
        Intent intent;
        while ((intent = shadowOf(mApp).getNextStartedService()) != null) {
            if (UpgradeService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(UpgradeService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    @Test
    public void newVersionIsShownDownloadedAndInstalled() throws Exception {
        final byte[] apk = "apk 2.0".getBytes("UTF-8");
        mServer.publish(APP_ID, "2.0", "200", "faster pages", apk);
        AppUpdater.getInstance().checkUpdate();
        waitFor(() -> mScreen.mMessages.contains(1111116));
        assertEquals("2.0", AppUpdater.getInstance().versionData.getVersion());

        AppUpdater.getInstance().showUpdateDialogForActivity(mScreen);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("faster pages", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        runUpgradeService();
        final File file = new File(com.torbedor.iReader.app.PATH.getMarketDir(), mApp.getPackageName() + "_200.apk");
        waitFor(() -> file.length() == apk.length);
        // the finished download is handed on to be installed
        waitFor(() -> {
            Intent next = shadowOf(mApp).peekNextStartedService();
            return next != null && next.getIntExtra("cmd", 0) == 2;
        });
        file.delete();
    }

    @Test
    public void noNewVersionSaysUpToDate() throws Exception {
        AppUpdater.getInstance().checkUpdate();
        waitFor(() -> mServer.lastRequest(APP_ID) != null && ShadowDialog.getLatestDialog() != null);
        assertFalse(mScreen.mMessages.contains(1111116));
        assertFalse(AppUpdater.getInstance().isForceUpdate());
        AppUpdater.getInstance().startDownload();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("nothing to download", shadowOf(mApp).getNextStartedService());
    }

    @Test
    public void unreachableServerSaysNetErrorNotUpToDate() throws Exception {
        mServer.stop();
        AppUpdater.getInstance().checkUpdate();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(mApp.getString(R.string.tip_net_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutNetworkNothingIsAsked() {
        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppUpdater.getInstance().checkUpdate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(mApp.getString(R.string.tip_net_error), ShadowToast.getTextOfLatestToast());
        assertNull(mServer.lastRequest(APP_ID));
        assertNotNull(mScreen);
    }
}
