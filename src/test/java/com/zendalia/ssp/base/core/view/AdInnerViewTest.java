package com.zendalia.ssp.base.core.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.zendalia.ssp.base.core.request.ad.bean.Ad;
import com.zendalia.ssp.sdk.AdManager;
import com.zendalia.ssp.stub.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Base64;

/** The ad's own view as AbstractAdView renders (canPlay) and shows (isPlaying) an ad in it. */
@RunWith(RobolectricTestRunner.class)
public class AdInnerViewTest {
    private AdServer mServer;
    private AdInnerView mView;

    @Before
    public void setUp() throws Exception {
        mServer = AdServer.startWithoutAd();
        System.setProperty("ssp_server", mServer.address());
        AdManager.initSdk(RuntimeEnvironment.getApplication(), "test", false, "nubia", 1);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout adView = new FrameLayout(activity);
        mView = new AdInnerView(activity, 1080, 1920);
        adView.addView(mView);
        activity.setContentView(adView);
    }

    @After
    public void tearDown() {
        mServer.stop();
        System.clearProperty("ssp_server");
    }

    @Test
    public void mixAdShowsItsSideImageFromItsOwnAddress() {
        Ad ad = new Ad();
        ad.duration = 3;
        ad.mix = new Ad.Mix();
        ad.mix.id = "title";
        ad.mix.name = "subtitle";
        ad.mix.url = mServer.address() + "/ssp/img.png?main";
        ad.mix.md5 = mServer.address() + "/ssp/img.png?side";
        ad.mix.path = "333333";
        ad.mix.type = "ffffff";
        assertTrue(mView.canPlay(ad));
        assertTrue(mView.isPlaying());
        assertTrue(mServer.requests().toString(), mServer.requests().contains("/ssp/img.png?side"));
    }

    @Test
    public void imageAdCutOffMidDownloadShowsTheWholeImageNextTime() throws Exception {
        final byte[] png = Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8/5+hHgAHggJ/PchI7wAAAABJRU5ErkJggg==");
        // the first answer breaks off halfway through its one chunk, the next ones are whole
        final ServerSocket images = new ServerSocket(0, 4, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int n = 0; ; n++) {
                        Socket client = images.accept();
                        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
                        String line;
                        while ((line = in.readLine()) != null && line.length() > 0) {
                            // the request's headers
                        }
                        OutputStream out = client.getOutputStream();
                        out.write(("HTTP/1.1 200 OK\r\nContent-Type: image/png\r\nTransfer-Encoding: chunked\r\n"
                                + "Connection: close\r\n\r\n" + Integer.toHexString(png.length) + "\r\n").getBytes("UTF-8"));
                        out.write(png, 0, n == 0 ? png.length / 2 : png.length);
                        out.write((n == 0 ? "" : "\r\n0\r\n\r\n").getBytes("UTF-8"));
                        client.close();
                    }
                } catch (Exception e) {
                    // stopped
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
        String url = "http://localhost:" + images.getLocalPort() + "/ad.png";
        try {
            Ad ad = new Ad();
            ad.duration = 2;
            ad.description = url;
            mView.canPlay(ad);
            Ad next = new Ad();
            next.duration = 2;
            next.description = url;
            assertTrue(mView.canPlay(next));
            assertArrayEquals(png, next.imageData);
        } finally {
            images.close();
        }
    }
}
