package com.vellelor.iReaderNubia.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.torbedor.iReader.thirdAuthor.AuthAccessToken;
import com.torbedor.iReader.thirdAuthor.ThirdAuthManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/** WeChat's login answer to WXEntryActivity reaches the callback waiting in ThirdAuthManager. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final AtomicReference<Object[]> mResult = new AtomicReference<Object[]>();

    /** WeChat is not on this machine: its answer is sent the way it sends it, through the SDK. */
    private WXEntryActivity answer(SendAuth.Resp resp) {
        ThirdAuthManager.authorize(mApp, ThirdAuthManager.WEIXIN, (t, code, token, msg) -> mResult.set(new Object[] {code, token}));
        shadowOf(mApp).getNextStartedActivity();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = mApp.getPackageName();
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(mApp, args));
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("no authorisation result", mResult.get());
        return activity;
    }

    @Test
    public void loginAnswerReachesCallback() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code";
        resp.url = "wx-url";
        resp.state = "ZY_iReader";
        WXEntryActivity activity = answer(resp);
        assertEquals(1, mResult.get()[0]);
        assertEquals("wx-code", ((AuthAccessToken) mResult.get()[1]).uid);
        assertTrue(activity.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledLoginIsACancel() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answer(resp);
        assertEquals(2, mResult.get()[0]);
    }
}
