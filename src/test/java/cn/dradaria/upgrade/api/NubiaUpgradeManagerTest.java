package cn.dradaria.upgrade.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.dradaria.upgrade.http.IDownLoadListener;
import cn.dradaria.upgrade.http.IGetVersionListener;
import cn.dradaria.upgrade.model.VersionData;
import cn.dradaria.upgrade.server.UpgradeServer;
import cn.dradaria.upgrade.service.UpgradeService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/** The upgrade check asks the upgrade server for a newer version of the app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NubiaUpgradeManagerTest {
    private static final String APP_ID = "upgrade-app";
    private static final String APP_KEY = "upgrade-secret";
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final UpgradeServer mServer = new UpgradeServer();

    /** The manager is a process-wide singleton that keeps the first app id and key it was given. */
    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(NubiaUpgradeManager.class, "sInstance", null);
    }

    @After
    public void tearDown() {
        mServer.stop();
        System.clearProperty("upgrade.server");
    }

    private Object check() throws InterruptedException {
        final AtomicReference<Object> out = new AtomicReference<Object>();
        NubiaUpgradeManager.getInstance(mApp, APP_ID, APP_KEY).getVersion(mApp, new IGetVersionListener() {
            @Override
            public void onGetNoVersion() {
                out.set("none");
            }

            @Override
            public void onGetNewVersion(VersionData result) {
                out.set(result);
            }

            @Override
            public void onError(int errorCode) {
                out.set(errorCode);
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (out.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer to the version check", out.get());
        return out.get();
    }

    private void startServer() throws Exception {
        System.setProperty("upgrade.server", mServer.start(0));
        mServer.addApp(APP_ID, APP_KEY);
    }

    @Test
    public void publishedVersionIsOffered() throws Exception {
        startServer();
        mServer.publish(APP_ID, "2.0", "200", "faster pages", new byte[]{1, 2, 3});
        VersionData data = (VersionData) check();
        assertEquals("2.0", data.getVersion());
        assertEquals("faster pages", data.getUpgradeContent());
        assertEquals("200", data.getToVersionCode());
        assertNotNull(mServer.lastRequest(APP_ID));
    }

    @Test
    public void noPublishedVersionIsNoUpdate() throws Exception {
        startServer();
        assertEquals("none", check());
    }

    @Test
    public void serverDownIsNetError() throws Exception {
        String url = mServer.start(0);
        mServer.stop();
        System.setProperty("upgrade.server", url);
        assertEquals(1000, check());
    }

    /** Downloads through UpgradeService as the app's update dialog starts it; answers the path or error. */
    private Object download(VersionData data) throws Exception {
        File dir = new File(mApp.getCacheDir(), "upgrade");
        NubiaUpgradeManager manager = NubiaUpgradeManager.getInstance(mApp, APP_ID, APP_KEY);
        manager.setConfiguration(new NubiaUpdateConfiguration.Builder().setDownloadPath(dir.getPath()).build());
        final AtomicReference<Object> out = new AtomicReference<Object>();
        manager.addDownLoadListener(new IDownLoadListener() {
            public void onDownloadProgress(int progress) {
            }

            public void onDownloadComplete(String destPath) {
                out.set(destPath);
            }

            public void onDownloadPause() {
            }

            public void onStartDownload() {
            }

            public void onResumeDownload() {
            }

            public void onDownloadError(int status) {
                out.set(status);
            }
        });
        manager.startDownload(mApp, data);
        Intent intent = shadowOf(mApp).getNextStartedService();
        assertEquals(UpgradeService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(UpgradeService.class, intent).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 10000;
        while (out.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("download did not end", out.get());
        return out.get();
    }

    @Test
    public void publishedApkIsDownloaded() throws Exception {
        startServer();
        byte[] apk = "new version apk".getBytes("UTF-8");
        mServer.publish(APP_ID, "2.0", "200", "faster pages", apk);
        File file = new File((String) download((VersionData) check()));
        assertTrue(Arrays.equals(apk, Files.readAllBytes(file.toPath())));
    }

    @Test
    public void apkNotMatchingChecksumIsRefused() throws Exception {
        startServer();
        mServer.publish(APP_ID, "2.0", "200", "faster pages", "new version apk".getBytes("UTF-8"));
        VersionData data = (VersionData) check();
        data.setCheckSumNew("00000000000000000000000000000000");
        assertEquals(1005, download(data));
        assertFalse(new File(new File(mApp.getCacheDir(), "upgrade"), mApp.getPackageName() + "_200.apk").exists());
    }

    /** A patch that cannot be applied ends the download with 1005, not in silence. */
    @Test
    public void patchThatCannotBeAppliedIsRefused() throws Exception {
        startServer();
        mServer.publish(APP_ID, "2.0", "200", "faster pages", "not a patch".getBytes("UTF-8"));
        VersionData data = (VersionData) check();
        data.setCheckSumPatch(data.getCheckSumNew());
        assertEquals(1005, download(data));
    }
}
