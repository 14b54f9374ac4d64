package cn.dradaria.oauthsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import cn.dradaria.accounts.nbaccountservice.NBAccountService;
import cn.dradaria.accounts.service.NBService;
import cn.dradaria.accountsdk.aidl.SystemAccountInfo;
import cn.dradaria.oauthsdk.server.OAuthServer;
import cn.dradaria.oauthsdk.response.OAuthFuseCallBack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/** OAuth through the account app's OAuth service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OAuthManagerTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final OAuthServer mServer = new OAuthServer();

    @After
    public void tearDown() {
        mServer.stop();
        System.clearProperty("oauth.domain");
        NBAccountService.signOut();
    }

    private Object requestCode() throws Exception {
        return requestCode(true);
    }

    /** Binds the account app's OAuth service as on a Nubia phone and asks it for a code. */
    private Object requestCode(boolean withContext) throws Exception {
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "cn.dradaria.accounts";
        pkg.versionCode = 600;
        shadowOf(mApp.getPackageManager()).installPackage(pkg);
        ComponentName service = new ComponentName("cn.dradaria.accounts", "cn.dradaria.accounts.service.NBService");
        Intent bind = new Intent("android.intent.action.NBService").setComponent(service);
        shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(bind, service, new NBService().onBind(bind));

        OAuthInfo info = new OAuthInfo.Builder().setClientId("client").setRedirectUri("http://127.0.0.1/cb")
                .setScope("basic").setState("s1").build();
        final AtomicReference<Object> out = new AtomicReference<Object>();
        (withContext ? new OAuthManager(mApp, info) : new OAuthManager(info)).getOAuthInfoBind(new OAuthFuseCallBack() {
            @Override
            public void onSuccess(OAuthResponseFuse responseFuse) {
                out.set(responseFuse);
            }

            @Override
            public void onError(OAuthError err) {
                out.set(err);
            }
        }, mApp);
        long end = System.currentTimeMillis() + 10000;
        while (out.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no OAuth answer", out.get());
        return out.get();
    }

    @Test
    public void signedOutAccountIsNotLoggedIn() throws Exception {
        OAuthError error = (OAuthError) requestCode();
        assertEquals(error.getErrorDescription(), "-1", error.getErrorType());
    }

    /** A manager built without a context, as the web one-key login builds it, answers too. */
    @Test
    public void managerWithoutContextAnswers() throws Exception {
        OAuthError error = (OAuthError) requestCode(false);
        assertEquals(error.getErrorDescription(), "-1", error.getErrorType());
    }

    /** The account's token, issued by the OAuth server, is exchanged there for a code. */
    @Test
    public void signedInAccountGetsCodeFromOAuthServer() throws Exception {
        mServer.start(0);
        System.setProperty("oauth.domain", mServer.address());
        NBAccountService.signIn(new SystemAccountInfo(mServer.issueToken("reader51")), "pw");
        OAuthResponseFuse response = (OAuthResponseFuse) requestCode();
        assertEquals("s1", response.oAuthToken.getState());
        assertTrue(response.oAuthToken.getCode().length() > 0);
    }
}
