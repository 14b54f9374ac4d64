package com.zendalia.ssp.sdk.normal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.zendalia.ssp.base.core.view.web.BrowserDialog;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The SSP splash of slot 276 as WelcomeAdView.loadZendaliaAd shows it. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    private final List<String> mEvents = new CopyOnWriteArrayList<String>();
    private final String mThreadName = Thread.currentThread().getName();
    private AdServer mServer;

    @Before
    public void setUp() {
        // the SDK counts an ad as seen only on the thread a phone names "main"
        Thread.currentThread().setName("main");
    }

    @After
    public void tearDown() {
        Thread.currentThread().setName(mThreadName);
        mServer.stop();
        System.clearProperty("ssp_server");
    }

    private SplashAd show(AdServer server) {
        mServer = server;
        System.setProperty("ssp_server", server.address());
        AdManager.initSdk(RuntimeEnvironment.getApplication(), "test", false, "nubia", 1);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SplashAd splash = new SplashAd(activity, null, "276");
        splash.setAdListener(new AdListener() {
            public void onAdDisplay() { mEvents.add("display"); }
            public void onAdStateChanged(int state) { mEvents.add("click"); }
            public void onAdStatus(int event) { mEvents.add("status " + event); }
            public void onAdReady() { mEvents.add("ready"); }
            public void onAdError(String msg, int errorCode) { mEvents.add("error " + errorCode); }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(splash.getAdView());
        AdManager.showSplashAd(activity, splash);
        return splash;
    }

    /** Waits up to 5 s for an event of the listener or a request to the ad server that starts with what. */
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
        for (String s : mServer.requests()) {
            if (s.startsWith(what)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void splashLoadsShowsAndReportsItsClick() throws Exception {
        SplashAd splash = show(AdServer.startWithAd(1));
        await("/ssp/getad");
        await("display");
        await("/ssp/track?e=imp");
        splash.getAdView().performClick();
        await("click");
        // the tap opens the ad's page in the SDK's browser: its error view and bottom bar draw the SDK's pictures
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page instanceof BrowserDialog && page.isShowing());
        View root = page.getWindow().getDecorView();
        assertNotNull(root.findViewWithTag("hj_error").getBackground());
        assertNotNull(((ViewGroup) root.findViewWithTag("back_finish")).getChildAt(0).getBackground());
    }

    @Test
    public void noAdEndsInTheErrorCallback() throws Exception {
        show(AdServer.startWithoutAd());
        await("/ssp/getad");
        await("error 6");
        assertFalse(mEvents.toString(), mEvents.contains("display"));
    }
}
