/*
 * Binder service that hands other apps an account token. Each call first resolves the caller's
 * package name and signature. It then answers from a token persisted in the "auth" preferences, or
 * starts AuthorActivity and blocks until another thread notifies the shared lock. The outcome of
 * that step is read from the static loginResult flag and from the token stored in tokenCache under
 * the appId, then copied into the caller's AuthToken. authorize also persists a valid token as
 * JSON keyed by appId, and the account-value and signed-data calls answer only callers whose
 * signature equals one of two fixed constants.
 */
package com.torbedor.iReader.account;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.torbedor.iReader.account.Login.ui.AuthorActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import org.json.JSONObject;

import app.core.AccountAidl;
import app.core.SignedDataBuilder;

public class AccountService extends Service
{
    /**
     * Written outside this class and read right after a wait on lock returns, so it must be set
     * before lock is notified.
     */
    public static boolean loginResult;
    /**
     * Keyed by appId; authorize and requestAuthorization read the entry for their appId only after
     * the login wait ends.
     */
    public static ArrayMap<String, AuthToken> tokenCache = new ArrayMap<String, AuthToken>();
    /**
     * Monitor the binder calls wait on after starting the login screen; unless some thread
     * notifies it, the binder thread stays blocked.
     */
    public static Object lock = new Object();
    /**
     * Package signature required by getAccountValue and getUserName2.
     */
    public static final String SIGNATURE_USER_NAME = "669f6cf679b3865988a6eb4173d0b909";
    /**
     * Package signature required by getSignedData.
     */
    public static final String SIGNATURE_SIGNED_DATA = "7934ddf98821f51128f8cdeda3171277";
    /**
     * Name of the private SharedPreferences file holding one JSON session string per appId.
     */
    public static final String AUTH_PREF_NAME = "auth";

    /**
     * JSON field names of a persisted session, written by cacheToken and read by loadCachedToken.
     */
    public class AuthKeys
    {
        public static final String KEY_NAME = "name";
        public static final String KEY_SIGN = "sign";
        public static final String KEY_UID = "uid";
        public static final String KEY_TOKEN = "token";
        public static final String KEY_EXPIRES = "expires";
    }

    /**
     * Each method is synchronized on this stub, so while one call waits on lock it still holds the
     * stub's monitor and other calls to this binder queue behind it.
     */
    public final AccountAidl.Stub binder = new AccountAidl.Stub()
    {
        // Sent to AuthorActivity as the showLogin extra; starts true and changes only through
        // setShowLogin.
        private boolean showLogin = true;

        // When beforeLogin is false, a matching unexpired persisted session is returned without
        // any UI. Otherwise the activity is started with authFlag 1 and the thread blocks on lock.
        // If login succeeded, the cached token's uid, token, expiry and error number are copied,
        // or only the error number when that token is invalid. A valid result is persisted for
        // later calls.
        @Override
        public synchronized boolean authorize(String appId, boolean beforeLogin, AuthToken token) throws RemoteException
        {
            boolean loginOK = false;
            String packageName = getCallingPackageName();
            if (packageName == null)
            {
                return false;
            }
            String packageSign = Util.getPackageSignatureByPackageName(AccountService.this, packageName);
            if (packageSign == null)
            {
                return false;
            }
            // Short-circuit evaluation means the persisted session is not read at all when
            // beforeLogin is true.
            if ((!beforeLogin) && (loadCachedToken(appId, packageName, packageSign, token)))
            {
                return true;
            }
            Intent intent = new Intent(AccountService.this, AuthorActivity.class);
            // NEW_TASK is needed because the activity is started from a service context rather
            // than an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("appId", appId);
            intent.putExtra("packageSign", packageSign);
            intent.putExtra("packageName", packageName);
            intent.putExtra("showLogin", showLogin);
            intent.putExtra("authFlag", 1);
            startActivity(intent);
            // wait releases lock while blocked; an InterruptedException is only logged and leaves
            // loginOK false, so the result depends only on the token the caller passed in.
            synchronized (lock)
            {
                try
                {
                    lock.wait();
                    loginOK = loginResult;
                } catch (InterruptedException e)
                {
                    LOG.e(e);
                }
            }
            if (loginOK)
            {
                AuthToken tk = tokenCache.get(appId);
                if ((tk != null) && (tk.isValid()))
                {
                    token.setUid(tk.getUid());
                    token.setToken(tk.getToken());
                    token.setExpire(tk.getExpire());
                    token.setErrorNo(tk.getErrorNo());
                } else if (tk != null)
                {
                    token.setErrorNo(tk.getErrorNo());
                }
            }
            // Validity means a non-empty uid and token; expiry is not checked here.
            boolean valid = token.isValid();
            if (valid)
            {
                // token.getExpire() is taken as seconds from now when stored; cacheToken's boolean
                // result is ignored.
                cacheToken(appId, packageName, packageSign, token);
            }
            return valid;
        }

        // Same login flow as authorize but with authFlag 0, no persisted-session shortcut and no
        // persisting of the result.
        @Override
        public synchronized boolean requestAuthorization(String appId, AuthToken token) throws RemoteException
        {
            boolean loginOK = false;
            String packageName = getCallingPackageName();
            if (packageName == null)
            {
                return false;
            }
            String packageSign = Util.getPackageSignatureByPackageName(AccountService.this, packageName);
            if (packageSign == null)
            {
                return false;
            }
            Intent intent = new Intent(AccountService.this, AuthorActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.putExtra("appId", appId);
            intent.putExtra("packageSign", packageSign);
            intent.putExtra("packageName", packageName);
            intent.putExtra("showLogin", showLogin);
            intent.putExtra("authFlag", 0);
            startActivity(intent);
            synchronized (lock)
            {
                try
                {
                    lock.wait();
                    loginOK = loginResult;
                } catch (InterruptedException e)
                {
                    LOG.e(e);
                }
            }
            if (loginOK)
            {
                AuthToken tk = tokenCache.get(appId);
                if ((tk != null) && (tk.isValid()))
                {
                    token.setUid(tk.getUid());
                    token.setToken(tk.getToken());
                    token.setExpire(tk.getExpire());
                    token.setErrorNo(tk.getErrorNo());
                } else if (tk != null)
                {
                    token.setErrorNo(tk.getErrorNo());
                }
            }
            return token.isValid();
        }

        // Returns Account's per-app uid for key, only to callers whose signature equals
        // SIGNATURE_USER_NAME; any failed check yields null.
        @Override
        public synchronized String getAccountValue(String key) throws RemoteException
        {
            String packageName = getCallingPackageName();
            if (packageName == null)
            {
                return null;
            }
            String packageSign = Util.getPackageSignatureByPackageName(AccountService.this, packageName);
            if (packageSign == null)
            {
                return null;
            }
            if (!SIGNATURE_USER_NAME.equals(packageSign))
            {
                return null;
            }
            return Account.getInstance().getAppUid(key);
        }

        // The appId argument is unused; the same signature gate as getAccountValue applies before
        // the user name is returned.
        @Override
        public synchronized String getUserName2(String appId) throws RemoteException
        {
            String packageName = getCallingPackageName();
            if (packageName == null)
            {
                return null;
            }
            String packageSign = Util.getPackageSignatureByPackageName(AccountService.this, packageName);
            if (packageSign == null)
            {
                return null;
            }
            if (!SIGNATURE_USER_NAME.equals(packageSign))
            {
                return null;
            }
            return Account.getInstance().getUserName();
        }

        @Override
        public synchronized void setShowLogin(boolean show) throws RemoteException
        {
            showLogin = show;
        }

        // Gated on SIGNATURE_SIGNED_DATA; the builder receives the caller's resolved package name
        // and signature, not values the caller supplies.
        @Override
        public synchronized String getSignedData(String appId) throws RemoteException
        {
            String packageName = getCallingPackageName();
            if (packageName == null)
            {
                return null;
            }
            String packageSign = Util.getPackageSignatureByPackageName(AccountService.this, packageName);
            if (packageSign == null)
            {
                return null;
            }
            if (!SIGNATURE_SIGNED_DATA.equals(packageSign))
            {
                return null;
            }
            return new SignedDataBuilder().build(appId, packageName, packageSign);
        }

        // Succeeds only when the stored uid equals Account's current uid for appId, the stored
        // package name and signature match the caller, and the absolute expiry in milliseconds has
        // not passed. A missing field, bad JSON or a null current uid throws inside the try and
        // yields false.
        private final boolean loadCachedToken(String appId, String packageName, String packageSign, AuthToken token)
        {
            try
            {
                SharedPreferences pref = APP.getAppContext().getSharedPreferences(AUTH_PREF_NAME, Context.MODE_PRIVATE);
                String session = pref.getString(appId, null);
                String name = null;
                name = Account.getInstance().getAppUid(appId);
                if (!TextUtils.isEmpty(session))
                {
                    JSONObject json = new JSONObject(session);
                    String uid = json.getString(AuthKeys.KEY_UID);
                    String sn = json.getString(AuthKeys.KEY_NAME);
                    String ss = json.getString(AuthKeys.KEY_SIGN);
                    String tokenStr = json.getString(AuthKeys.KEY_TOKEN);
                    long expire = json.getLong(AuthKeys.KEY_EXPIRES);
                    if ((name.equals(uid)) && (packageName.equals(sn)) && (packageSign.equals(ss)) && (expire >= System.currentTimeMillis()))
                    {
                        token.setUid(uid);
                        token.setToken(tokenStr);
                        // Turns stored absolute milliseconds back into seconds left: stored
                        // T+3,600,000 read 600,000 ms after T gives 3000.
                        token.setExpire((expire - System.currentTimeMillis()) / 1000L);
                        return true;
                    }
                }
            } catch (Exception e)
            {

            }
            return false;
        }

        // Stores the caller's package name, signature, uid, token and absolute expiry as one JSON
        // string under appId; any exception yields false.
        private final boolean cacheToken(String appId, String packageName, String packageSign, AuthToken token)
        {
            try
            {
                SharedPreferences pref = APP.getAppContext().getSharedPreferences(AUTH_PREF_NAME, Context.MODE_PRIVATE);
                JSONObject json = new JSONObject();
                json.put(AuthKeys.KEY_NAME, packageName);
                json.put(AuthKeys.KEY_SIGN, packageSign);
                json.put(AuthKeys.KEY_UID, token.getUid());
                json.put(AuthKeys.KEY_TOKEN, token.getToken());
                // Seconds become an absolute millisecond time, e.g. expire 3600 at time T stores
                // T+3,600,000.
                json.put(AuthKeys.KEY_EXPIRES, (System.currentTimeMillis()) + 1000L * token.getExpire());
                Util.setSetting(pref, appId, json.toString());
                return true;
            } catch (Exception e)
            {
                return false;
            }

        }

        /**
         * 获取调用者的包名
         */
        private final String getCallingPackageName()
        {
            int uid;
            int pid = Binder.getCallingPid();
            String packageName = Util.getPackageNameByPid(AccountService.this, pid);

            // The uid lookup runs only when the pid lookup gave null and SDK_INT is above 20, i.e.
            // API 21 or later; a null result makes every public binder method return early.
            if (null == packageName
                    && Build.VERSION.SDK_INT > 20)
            {
                uid = Binder.getCallingUid();
                packageName = Util.getPackageNameByUidForZyGame(AccountService.this, uid);
            }
            return packageName;
        }
    };

    public AccountService()
    {
    }

    /**
     * Every client gets this same stub, so showLogin is shared by all bound callers.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }
}
