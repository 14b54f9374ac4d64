package com.torbedor.iReader.core.fee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Message;

import cn.dradaria.componentsdk.ui.CheckActivity;
import cn.dradaria.componentsdk.PayClientManager;
import cn.dradaria.paycomponent.PayComponentActivity;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.thirdAuthor.PaySignHelper;
import com.vellelor.iReader.RunningTasks;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Paying through the app's Nubia pay helper, and the wallets that are not installed. */
@RunWith(RobolectricTestRunner.class)
public class NubiaPayHelperTest {
    /** An app screen that keeps the pay messages the pay helper sends it, instead of acting on them. */
    public static class PayingActivity extends ActivityBase {
        final List<Message> mMessages = new ArrayList<Message>();

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what < MSG_PAY_SUCCESS || msg.what > MSG_PAY_RETRY) {
                return super.handleMessage(msg);
            }
            mMessages.add(Message.obtain(msg));
            return true;
        }

        boolean got(int what) {
            for (Message m : mMessages) {
                if (m.what == what) {
                    return true;
                }
            }
            return false;
        }
    }

    private final Application mApp = RuntimeEnvironment.getApplication();
    private PayingActivity mActivity;

    private PayingActivity open() {
        // the app takes only the top task's activity as the current one
        RunningTasks.onTop(PayingActivity.class);
        mActivity = Robolectric.buildActivity(PayingActivity.class).setup().get();
        assertSame(mActivity, APP.getCurrActivity());
        return mActivity;
    }

    @After
    public void tearDown() {
        PayClientManager.reset();
        APP.setCurrActivity(null);
    }

    private HashMap<String, Object> order() throws Exception {
        JSONObject o = new JSONObject().put("uid", "u1").put("app_id", "a1").put("amount", "600")
                .put("number", "1").put("product_name", "VIP").put("product_des", "one month")
                .put("cp_order_id", "o-9").put("data_timestamp", "1700000000");
        return NubiaPayHelper.buildPayParams(o, false);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    @Test
    public void payWithComponentInstalledEndsUnpaid() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = PayClientManager.PAY_COMPONENT_PACKAGE;
        shadowOf(mApp.getPackageManager()).installPackage(info);
        open();
        HashMap<String, Object> params = order();
        assertEquals("0", params.get("token_id"));
        assertEquals("600", params.get("price"));
        NubiaPayHelper.startPay(mActivity, params);
        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(PayClientManager.PAY_ACTION, started.getAction());
        assertEquals("o-9", ((HashMap<?, ?>) started.getSerializableExtra("pay_info")).get("cp_order_id"));
        Robolectric.buildActivity(PayComponentActivity.class, started).create();
        idle();
        assertTrue("unpaid answer reported", mActivity.got(638));
        assertTrue(!mActivity.got(635));
        // nothing is left to resume
        NubiaPayHelper.resumePay();
        idle();
        assertTrue(!mActivity.got(639));
    }

    /** Without the component it is to be installed first; the order waits and resumes afterwards. */
    @Test
    public void payWithoutComponentKeepsOrderToResume() throws Exception {
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        HashMap<String, Object> params = order();
        NubiaPayHelper.startPay(mActivity, params);
        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(CheckActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(CheckActivity.class, started).create();
        idle();
        assertTrue("pending reported", mActivity.got(637));
        NubiaPayHelper.resumePay();
        idle();
        Message resumed = null;
        for (Message m : mActivity.mMessages) {
            if (m.what == 639) {
                resumed = m;
            }
        }
        assertNotNull("resumed", resumed);
        assertSame(params, resumed.obj);
    }

    @Test
    public void walletsNotInstalledSayTheyCannotPay() throws Exception {
        open();
        PaySignHelper.openWxPay("http://127.0.0.1/pay");
        idle();
        assertEquals(mApp.getString(com.vellelor.iReaderFree.R.string.can_not_support_wx_pay2),
                ShadowToast.getTextOfLatestToast());

        FeeQqPayAction qq = new FeeQqPayAction();
        JSONObject others = new JSONObject().put("appId", "100").put("pubAcc", "").put("pubAccHint", "")
                .put("nonce", "n").put("bargainorId", "b").put("timeStamp", "1").put("sig", "s")
                .put("sigType", "HMAC-SHA1");
        assertTrue(qq.initFormJson(new JSONObject().put("TokenId", "t1").put("Others", others)));
        qq.exec();
        idle();
        assertEquals(mApp.getString(com.vellelor.iReaderFree.R.string.can_not_support_qq_pay2),
                ShadowToast.getTextOfLatestToast());
    }
}
