package com.torbedor.iReader.thirdAuthor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.account.Account;
import com.vellelor.iReader.RunningTasks;
import com.torbedor.iReader.stub.AppServer;
import com.vellelor.iReader.StandIns;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.core.ThirdPartyAuthToken;
import cn.dradaria.accounts.nbaccountservice.NBAccountService;
import cn.dradaria.accounts.service.NBService;
import cn.dradaria.accountsdk.aidl.SystemAccountInfo;
import cn.dradaria.accountsdk.common.SDKConfiguration;
import cn.dradaria.oauthsdk.server.OAuthServer;

/** Third-party login through ZYAuthorActivity, as the login page and ThirdAuthManager.authorize start it. */
@RunWith(RobolectricTestRunner.class)
public class ZYAuthorActivityTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final AtomicReference<Object[]> mResult = new AtomicReference<Object[]>();
    /** The token the account server issued the phone's account (the OAuth server knows it). */
    private String mToken;
    private AppServer mAppServer;
    private OAuthServer mOAuthServer;

    @Before
    public void setUp() throws Exception {
        Account.getInstance().logout();
        mAppServer = StandIns.appServer();
        mOAuthServer = StandIns.oauthServer();
        mToken = mOAuthServer.issueToken("nubia-account");
    }

    @After
    public void tearDown() {
        mAppServer.stop();
        mOAuthServer.stop();
        NBAccountService.signOut();
        APP.setCurrActivity(null);
        Account.getInstance().logout();
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private LoginActivity openLoginPage() {
        RunningTasks.onTop(LoginActivity.class);
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private ZYAuthorActivity startedAuthor() {
        Intent intent;
        while ((intent = shadowOf(mApp).getNextStartedActivity()) != null
                && !ZYAuthorActivity.class.getName().equals(intent.getComponent().getClassName())) {
        }
        assertNotNull("ZYAuthorActivity not started", intent);
        return Robolectric.buildActivity(ZYAuthorActivity.class, intent).create().get();
    }

    private ZYAuthorActivity authorize(String type) {
        ThirdAuthManager.authorize(mApp, type, (t, code, token, msg) -> mResult.set(new Object[] {code, token}));
        return startedAuthor();
    }

    /** The system account app (the stand-in's services) is on the phone: a Nubia ROM; before 450 without OAuth. */
    private void installAccountApp(int versionCode) {
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "cn.dradaria.accounts";
        pkg.versionCode = versionCode;
        shadowOf(mApp.getPackageManager()).installPackage(pkg);
        ComponentName service = new ComponentName("cn.dradaria.accounts", "cn.dradaria.accounts.service.NBService");
        Intent bind = new Intent("android.intent.action.NBService").setComponent(service);
        shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(bind, service, new NBService().onBind(bind));
    }

    /** The account app's login page, opened for request 10000, answers. */
    private void loginPageAnswers(ZYAuthorActivity activity) throws InterruptedException {
        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("cn.dradaria.accounts", page.intent.getComponent().getPackageName());
        assertEquals(10000, page.requestCode);
        shadowOf(activity).receiveResult(page.intent, Activity.RESULT_OK, null);
        await(activity::isFinishing);
    }

    @Test
    public void nubiaLoginPageSendsAccountCodeToServer() throws Exception {
        installAccountApp(600);
        NBAccountService.signIn(new SystemAccountInfo(mToken), "pw");
        openLoginPage();
        loginPageAnswers(startedAuthor());
        // the code from the OAuth server, asked with the account's token, logs in through the platform login
        await(Account.getInstance()::isLogin);
    }

    /** An account app without OAuth gives the account itself: it logs in with its token, a token never issued is refused. */
    @Test
    public void nubiaAccountSignsInWithItsTokenOnly() throws Exception {
        installAccountApp(400);
        ReflectionHelpers.setStaticField(SDKConfiguration.class, "mVersionCode", 0); // the SDK keeps the version it read first
        ComponentName account = new ComponentName("cn.dradaria.accounts", "cn.dradaria.accounts.nbaccountservice.NBAccountService");
        Intent bind = new Intent("android.intent.action.NBAccountService").setComponent(account);
        shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(bind, account, new NBAccountService().onBind(bind));
        NBAccountService.signIn(new SystemAccountInfo("0123456789abcdef0123456789abcdef", "nubia-account", "key", null, null, null, null, null, null), "pw");
        openLoginPage();
        loginPageAnswers(startedAuthor());
        await(() -> "授权信息无效".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(Account.getInstance().isLogin());

        NBAccountService.signIn(new SystemAccountInfo(mToken, "nubia-account", "key", null, null, null, null, null, null), "pw");
        openLoginPage();
        loginPageAnswers(startedAuthor());
        await(Account.getInstance()::isLogin);
    }

    @Test
    public void nubiaCodeReachesCallbackAndSignedOutIsCancelled() throws Exception {
        installAccountApp(600);
        NBAccountService.signIn(new SystemAccountInfo(mToken), "pw");
        loginPageAnswers(authorize(ThirdAuthManager.NUBIA));
        assertEquals(1, mResult.get()[0]);
        ThirdPartyAuthToken info = (ThirdPartyAuthToken) mResult.get()[1];
        assertTrue(info.token, info.token.matches("[0-9a-f]{32}"));
        assertEquals("1", info.mode);

        NBAccountService.signOut();
        loginPageAnswers(authorize(ThirdAuthManager.NUBIA));
        assertEquals(2, mResult.get()[0]);
    }

    @Test
    public void nubiaWithoutAccountAppIsCancelled() throws Exception {
        authorize(ThirdAuthManager.NUBIA);
        await(() -> mResult.get() != null);
        assertEquals(2, mResult.get()[0]);
    }

    @Test
    public void weixinButtonWithoutWeixinSaysSo() throws Exception {
        LoginActivity page = openLoginPage();
        page.findViewById(R.id.account_block_threeplatform_weixin).performClick();
        ZYAuthorActivity activity = startedAuthor();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(mApp.getString(R.string.weixin_not_install_or_support), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weiboButtonAsksForWeibo() {
        openLoginPage().findViewById(R.id.account_block_threeplatform_sina_weibo).performClick();
        ZYAuthorActivity activity = startedAuthor();
        assertEquals(ThirdAuthManager.WEIBO, activity.authType);
        assertTrue(activity.isFinishing());
    }
}
