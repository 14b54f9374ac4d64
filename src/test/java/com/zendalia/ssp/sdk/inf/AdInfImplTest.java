package com.zendalia.ssp.sdk.inf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import com.zendalia.ssp.base.core.request.ad.RequestAdManager;
import com.zendalia.ssp.base.core.request.ad.bean.Ad;
import com.zendalia.ssp.sdk.AdManager;
import com.zendalia.ssp.sdk.listener.AdListener;
import com.zendalia.ssp.stub.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The SSP ads as an app holds them through the interface layer (sdk/inf). */
@RunWith(RobolectricTestRunner.class)
public class AdInfImplTest {
    private final List<String> mEvents = new CopyOnWriteArrayList<String>();
    private final String mThreadName = Thread.currentThread().getName();
    private AdServer mServer;

    @Before
    public void setUp() {
        // the SDK takes the thread a phone names "main" for its UI thread
        Thread.currentThread().setName("main");
    }

    @After
    public void tearDown() {
        Thread.currentThread().setName(mThreadName);
        mServer.stop();
        System.clearProperty("ssp_server");
    }

    private Activity start(AdServer server) {
        mServer = server;
        System.setProperty("ssp_server", server.address());
        AdManager.initSdk(RuntimeEnvironment.getApplication(), "test", false, "nubia", 1);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Waits up to 5 s for an event that starts with what. */
    private void await(String what) throws InterruptedException {
        for (int i = 0; i < 200 && !seen(what); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(what + " in " + mEvents + " " + mServer.requests(), seen(what));
    }

    private boolean seen(String what) {
        for (String s : mEvents) {
            if (s.startsWith(what)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void interstitialIsReadyOnceLoaded() throws Exception {
        InsertAdImpl insert = new InsertAdImpl(start(AdServer.startWithAd(3)), "277");
        insert.setAdListener(new AdListener() {
            public void onAdDisplay() { mEvents.add("display"); }
            public void onAdStateChanged(int state) { mEvents.add("click"); }
            public void onAdStatus(int event) { mEvents.add("status " + event); }
            public void onAdReady() { mEvents.add("ready"); }
            public void onAdError(String msg, int errorCode) { mEvents.add("error " + errorCode); }
        });
        // the interface's destroy() is the wrapped ad's load without show (buildReportJson)
        insert.destroy();
        await("ready");
        assertTrue(insert.isReady());
    }

    @Test
    public void searchResponseGivesItsLabel() throws Exception {
        SearchAdImpl search = new SearchAdImpl(start(AdServer.startWithoutAd()), "278", "book");
        final List<SearchAd.SearcheResponse> responses = new CopyOnWriteArrayList<SearchAd.SearcheResponse>();
        search.setListener(new SearchAdListener() {
            public void onAdReach(List<SearchAd.SearcheResponse> ads) { responses.addAll(ads); mEvents.add("reach"); }
            public void onAdError(String msg, int errorCode) { mEvents.add("error " + errorCode); }
        });
        await("error 6");
        // a search ad as the server's answer is parsed: shown as an ad (showType 2), with its click address
        Ad ad = new Ad();
        ad.search = new Ad.Search();
        ad.search.title = "title";
        ad.search.desc = "desc";
        ad.showType = 2;
        ad.payload = mServer.address() + "/ssp/click";
        ((com.zendalia.ssp.sdk.normal.SearchAd) search.getDelegate()).onAdListLoaded(Collections.singletonList(ad));
        await("reach");
        assertEquals("广告", responses.get(0).getLabel());
    }

    /** A lock screen ad of 720 x 1280 with duration 5, as the app gets it loaded from the SDK's cache. */
    private LockScreenAd.LockScreenResponse loadLockScreen() throws Exception {
        start(AdServer.startWithoutAd());
        Ad ad = new Ad();
        ad.lockScreenData = new Ad.LockScreenData();
        ad.adType = 4;
        ad.width = 720;
        ad.height = 1280;
        ad.duration = 5;
        ad.endTime = System.currentTimeMillis() + 3600000;
        RequestAdManager.getInstance().setAd(ad);
        final List<LockScreenAd.LockScreenResponse> responses = new CopyOnWriteArrayList<LockScreenAd.LockScreenResponse>();
        try {
            new LockScreenAdImpl("280").requestAd(new LockScreenAdListener() {
                public void onLockScreenAdLoaded(LockScreenAd.LockScreenResponse response, Bitmap bitmap, boolean isSDKParse) {
                    responses.add(response);
                    mEvents.add("loaded");
                }
            });
            await("loaded");
        } finally {
            RequestAdManager.getInstance().setAd(null);
        }
        return responses.get(0);
    }

    @Test
    public void lockScreenResponseGivesItsWidth() throws Exception {
        assertEquals(720, loadLockScreen().getWidth());
    }

    @Test
    public void lockScreenResponseGivesItsHeight() throws Exception {
        assertEquals(1280, loadLockScreen().getHeight());
    }

    @Test
    public void lockScreenResponseGivesItsDuration() throws Exception {
        assertEquals(5, loadLockScreen().getDuration());
    }

    @Test
    public void splashTakesANewSlotId() throws Exception {
        SplashAdImpl splash = new SplashAdImpl(start(AdServer.startWithoutAd()), null, "276");
        splash.setAdSlotId("279");
        assertEquals("279", splash.getSlotId());
    }
}
