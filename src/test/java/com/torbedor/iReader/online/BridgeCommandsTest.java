package com.torbedor.iReader.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;

import cn.dradaria.componentsdk.PayClientManager;
import cn.dradaria.paycomponent.PayComponentActivity;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherForType;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.online.ui.ActivityReFee;
import com.torbedor.iReader.thirdAuthor.ZYAuthorActivity;
import com.torbedor.iReader.thirdplatform.barcode.ui.CaptureActivity;
import com.torbedor.iReader.ui.activity.NetworkDiagnoseActivity;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditText;
import com.vellelor.iReader.RunningTasks;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

import app.core.UrlLauncher;

/** Commands a store or fee page sends through TorbeDorJS.do_command, payment, the fee page. */
@RunWith(RobolectricTestRunner.class)
public class BridgeCommandsTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        PayClientManager.reset();
        APP.setCurrActivity(null);
    }

    /** A store page opened as the app opens one; its bridge. */
    private JavascriptAction openStorePage() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UrlLauncher.startOnline(from, URL.URL_BASE_PHP_WEB_ROOT + "/vip", "");
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        RunningTasks.onTop(intent.getComponent());
        ActivityOnline activity = Robolectric.buildActivity(ActivityOnline.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(mApp).getNextStartedActivity() != null) {
            // drop what the launch started
        }
        return ((WebFragment) activity.getCoverFragmentManager().getTopFragment()).getWebView().getJavascriptAction();
    }

    private String started(JavascriptAction bridge, String command) {
        bridge.do_command(command);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(mApp).getNextStartedActivity();
        assertNotNull("nothing started by " + command, next);
        return next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    @Test
    public void commandsOpenTheirPages() {
        JavascriptAction bridge = openStorePage();
        assertEquals(CaptureActivity.class.getName(), started(bridge, "{\"Action\":\"scanCode\"}"));
        assertEquals(NetworkDiagnoseActivity.class.getName(), started(bridge, "{\"Action\":\"netWorkCheck\",\"Data\":{}}"));

        bridge.do_command("{\"Action\":\"bindPhone\",\"Data\":{}}");
        Intent bind = shadowOf(mApp).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(LauncherForType.BIND_PHONE, bind.getSerializableExtra("LauncherFor"));
    }

    /** The recharge page's address reaches the fee page, which asks for it with the app's parameters once. */
    @Test
    public void payCommandOpensTheRechargePage() {
        JavascriptAction bridge = openStorePage();
        bridge.do_command("{\"Action\":\"Pay\",\"Data\":{\"Url\":\"" + URL.URL_BASE_PHP_WEB_ROOT + "/recharge\"}}");
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        assertEquals(ActivityReFee.class.getName(), intent.getComponent().getClassName());
        RunningTasks.onTop(intent.getComponent());
        ActivityReFee fee = Robolectric.buildActivity(ActivityReFee.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fee.isFinishing());
        String loaded = shadowOf(fee.webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(URL.URL_BASE_PHP_WEB_ROOT + "/recharge?"));
        assertEquals(loaded, loaded.indexOf("&sign="), loaded.lastIndexOf("&sign="));
        assertEquals(loaded, loaded.indexOf("timestamp="), loaded.lastIndexOf("timestamp="));
    }

    /** A page's recharge goes to the pay component, whose unpaid answer the user is shown. */
    @Test
    public void rechargeEndsUnpaidAndSaysSo() throws Exception {
        PackageInfo component = new PackageInfo();
        component.packageName = PayClientManager.PAY_COMPONENT_PACKAGE;
        shadowOf(mApp.getPackageManager()).installPackage(component);
        JavascriptAction bridge = openStorePage();
        bridge.do_command("{\"Action\":\"recharge\",\"Data\":{\"Charging\":{\"sign\":\"signed-order\"}}}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent pay = shadowOf(mApp).getNextStartedActivity();
        assertEquals(PayClientManager.PAY_ACTION, pay.getAction());
        assertTrue(pay.getSerializableExtra("pay_info") instanceof HashMap);

        Robolectric.buildActivity(PayComponentActivity.class, pay).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("未支付，订单已取消", ShadowToast.getTextOfLatestToast());
    }

    /** A page's alipay authorization reaches the platform with the auth info the page gave. */
    @Test
    public void thirdAuthPassesTheAuthInfoOn() {
        JavascriptAction bridge = openStorePage();
        bridge.do_command("{\"Action\":\"thirdAuth\",\"Data\":{\"platform\":\"alipay\",\"callback\":\"onAuth\",\"authInfo\":\"app_id=1&scope=auth_user\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent auth = shadowOf(mApp).getNextStartedActivity();
        assertEquals(ZYAuthorActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals("app_id=1&scope=auth_user", auth.getStringExtra("authInfo"));
    }

    /** A topic the user edits and submits goes to the page's callback. */
    @Test
    public void editedTopicReachesThePage() {
        JavascriptAction bridge = openStorePage();
        APP.setCurrActivity((Activity) bridge.mWebView.getContext());
        bridge.do_command("{\"Action\":\"editTopic\",\"Data\":{\"id\":\"7\",\"content\":\"old\",\"callback\":\"onTopic\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup root = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup input = (ViewGroup) root.getChildAt(0);
        ((ZyEditText) input.getChildAt(0)).setText("new");
        ((ViewGroup) input.getChildAt(1)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onTopic(\"new\")", shadowOf(bridge.mWebView).getLastLoadedUrl());
    }

    /** A page that hands its token over as a plain string: that string is the account's token. */
    @Test
    public void setTokenKeepsAPlainStringToken() {
        Account.getInstance().clearToken();
        JavascriptAction bridge = openStorePage();
        bridge.do_command("{\"Action\":\"setToken\",\"Data\":\"tk-plain\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Account.getInstance().hasToken());
    }

    /** goback from a page in a plain activity opens the page it names once. */
    @Test
    public void goBackOpensItsPageOnce() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RunningTasks.onTop(host.getComponentName());
        APP.setCurrActivity(host);
        new JavascriptAction().goback(1, URL.URL_BASE_PHP_WEB_ROOT + "/vip");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(host).getNextStartedActivityForResult());
        assertNull(shadowOf(host).getNextStartedActivityForResult());
    }
}
