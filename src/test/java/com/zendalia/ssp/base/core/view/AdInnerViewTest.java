package com.zendalia.ssp.base.core.view;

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
}
