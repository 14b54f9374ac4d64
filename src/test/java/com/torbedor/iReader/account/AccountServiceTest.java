package com.torbedor.iReader.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.torbedor.iReader.tools.MD5;

import app.core.AccountAidl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import java.util.Collections;

/** Another app binds the account service; only callers whose signature the app knows get data. */
@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {
    private static final String CALLER = "com.example.reader.client";
    private static final int CALLER_PID = 4242;
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final Signature mSignature = new Signature(new byte[]{1, 2, 3, 4});

    @After
    public void tearDown() {
        ShadowBinder.reset();
    }

    /** Binds the service as the other app would, with that app on the other end of the binder. */
    private AccountAidl bindFrom(String callerPackage) {
        if (callerPackage != null) {
            PackageInfo info = new PackageInfo();
            info.packageName = callerPackage;
            info.signatures = new Signature[]{mSignature};
            shadowOf(mApp.getPackageManager()).installPackage(info);
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                    callerPackage, CALLER_PID, new String[]{callerPackage});
            shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE))
                    .setProcesses(Collections.singletonList(process));
        }
        ShadowBinder.setCallingPid(CALLER_PID);
        ShadowBinder.setCallingUid(99999);
        AccountService service = Robolectric.buildService(AccountService.class).create().get();
        return (AccountAidl) service.onBind(new Intent("com.torbedor.iReader.account.AccountService"))
                .queryLocalInterface(AccountAidl.Stub.DESCRIPTOR);
    }

    @Test
    public void foreignCallerIsRefusedUserNameAndSignedData() throws Exception {
        AccountAidl account = bindFrom(CALLER);
        assertNull(account.getUserName2("app1"));
        assertNull(account.getSignedData("app1"));
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void foreignCallerIsRefusedAppUid() throws Exception {
        assertNull(bindFrom(CALLER).getAccountValue("app1"));
    }

    @Test
    public void unknownCallerGetsNothing() throws Exception {
        AccountAidl account = bindFrom(null);
        AuthToken token = new AuthToken();
        assertFalse(account.authorize("app1", false, token));
        assertFalse(account.requestAuthorization("app1", token));
        assertNull(account.getUserName2("app1"));
    }

    /** A token this caller was given before is handed back without asking the user again. */
    @Test
    public void cachedTokenIsReturnedOnlyToItsOwnCaller() throws Exception {
        String sign = MD5.getMD5(mSignature.toByteArray());
        JSONObject session = new JSONObject().put("name", CALLER).put("sign", sign)
                .put("uid", Account.getInstance().getAppUid("app1")).put("token", "tk-1")
                .put("expires", System.currentTimeMillis() + 60000);
        mApp.getSharedPreferences(AccountService.AUTH_PREF_NAME, 0).edit()
                .putString("app1", session.toString()).commit();
        AccountAidl account = bindFrom(CALLER);
        AuthToken token = new AuthToken();
        assertTrue(account.authorize("app1", false, token));
        assertEquals("tk-1", token.getToken());
        assertNull("no sign-in screen", shadowOf(mApp).getNextStartedActivity());
    }

    /** Like a fresh token's, a cached token's expire is the seconds it has left. */
    @Test
    public void cachedTokenExpireIsSecondsLeft() throws Exception {
        mApp.getSharedPreferences(AccountService.AUTH_PREF_NAME, 0).edit().putString("app1", new JSONObject()
                .put("name", CALLER).put("sign", MD5.getMD5(mSignature.toByteArray()))
                .put("uid", Account.getInstance().getAppUid("app1")).put("token", "tk-1")
                .put("expires", System.currentTimeMillis() + 60000).toString()).commit();
        AuthToken token = new AuthToken();
        assertTrue(bindFrom(CALLER).authorize("app1", false, token));
        assertEquals(60, token.getExpire(), 5);
    }
}
