package com.zendalia.ssp.base.core.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zendalia.ssp.base.core.download.bean.DownloadItem;
import com.zendalia.ssp.base.core.download.listener.DownloadStateListener;
import com.zendalia.ssp.sdk.AdManager;
import com.zendalia.ssp.stub.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The download of an ad's app as DownLoadManager runs it. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadManagerTest {
    private AdServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = AdServer.startWithoutAd();
        System.setProperty("ssp_server", mServer.address());
        AdManager.initSdk(RuntimeEnvironment.getApplication(), "test", false, "nubia", 1);
    }

    @After
    public void tearDown() {
        mServer.stop();
        System.clearProperty("ssp_server");
    }

    @Test
    public void downloadPausedMidwayStaysPaused() throws Exception {
        // the app's 4096 bytes come in two parts; the second only once the download is paused
        final CountDownLatch paused = new CountDownLatch(1);
        final ServerSocket apps = new ServerSocket(0, 4, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Socket client = apps.accept();
                    BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
                    String line;
                    while ((line = in.readLine()) != null && line.length() > 0) {
                        // the request's headers
                    }
                    OutputStream out = client.getOutputStream();
                    out.write(("HTTP/1.1 200 OK\r\nContent-Length: 4096\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                    out.write(new byte[1024]);
                    out.flush();
                    paused.await(5, TimeUnit.SECONDS);
                    out.write(new byte[3072]);
                    out.flush();
                    client.close();
                } catch (Exception e) {
                    // stopped
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
        final List<String> events = new CopyOnWriteArrayList<String>();
        DownloadItem item = new DownloadItem();
        item.setDownloadUrl("http://localhost:" + apps.getLocalPort() + "/app.apk");
        item.setSavePath(new File(RuntimeEnvironment.getApplication().getCacheDir(), "app.apk").getPath());
        item.setStateListener(new DownloadStateListener() {
            public void onDownloadError(DownloadItem item, int errorCode, String errorMessage) {
                events.add("error " + errorCode);
            }
        });
        try {
            DownLoadManager manager = DownLoadManager.getInstance(null);
            manager.startDownload(item);
            for (int i = 0; i < 200 && item.getLocalFileSize() == 0; i++) {
                Thread.sleep(25);
            }
            assertTrue(item.getLocalFileSize() > 0);
            manager.pauseDownload(item);
            paused.countDown();
            thread.join(5000);
            for (int i = 0; i < 40 && events.isEmpty(); i++) {
                Thread.sleep(25);
            }
            assertTrue(events.toString(), events.isEmpty());
            assertEquals(DownloadItem.STATE_PAUSE, item.getCurrentState());
        } finally {
            apps.close();
        }
    }
}
