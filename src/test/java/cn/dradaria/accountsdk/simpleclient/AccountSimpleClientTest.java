package cn.dradaria.accountsdk.simpleclient;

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
import cn.dradaria.accountsdk.aidl.IGetAccountInfoListener;
import cn.dradaria.accountsdk.aidl.SystemAccountInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/** The account SDK reads the system account from the account app's service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountSimpleClientTest {
    private static final ComponentName SERVICE = new ComponentName("cn.dradaria.accounts",
            "cn.dradaria.accounts.nbaccountservice.NBAccountService");
    private final Application mApp = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        NBAccountService.signOut();
        AccountSimpleClient.release();
    }

    private void installAccountApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "cn.dradaria.accounts";
        info.versionCode = 600;
        shadowOf(mApp.getPackageManager()).installPackage(info);
        Intent bind = new Intent("cn.dradaria.accounts.NBACCOUNT_SERVICE").setComponent(SERVICE);
        shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(bind, SERVICE,
                new NBAccountService().onBind(bind));
    }

    /** Waits for the listener: binding answers on the main looper, the request on a worker. */
    private static Object await(AtomicReference<Object> result) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer from the account service", result.get());
        return result.get();
    }

    private static IGetAccountInfoListener listener(final AtomicReference<Object> result) {
        return new IGetAccountInfoListener.Stub() {
            @Override
            public void onComplete(SystemAccountInfo info) {
                result.set(info);
            }

            @Override
            public void onException(int type, String error) {
                result.set(type);
            }
        };
    }

    @Test
    public void systemAccountHasTokenOnlyWhenSignedIn() throws Exception {
        installAccountApp();
        AtomicReference<Object> out = new AtomicReference<Object>();
        AccountSimpleClient.get(mApp).getSystemAccountInfo(listener(out));
        assertEquals("", ((SystemAccountInfo) await(out)).getTokenId());

        SystemAccountInfo account = new SystemAccountInfo();
        account.mTokenId = "token-1";
        account.mNickName = "reader";
        NBAccountService.signIn(account, "pwd");
        out.set(null);
        AccountSimpleClient.get(mApp).getSystemAccountInfo(listener(out));
        SystemAccountInfo info = (SystemAccountInfo) await(out);
        assertEquals("token-1", info.getTokenId());
        assertEquals("reader", info.getNickname());
    }

    @Test
    public void withoutAccountAppAnswersUnsupported() throws Exception {
        AtomicReference<Object> out = new AtomicReference<Object>();
        AccountSimpleClient.get(mApp).getSystemAccountInfo(listener(out));
        assertEquals(-9, await(out));
        assertTrue(shadowOf(mApp).getBoundServiceConnections().isEmpty());
    }
}
