package com.torbedor.iReader.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.AccountExtInfoCallback;
import app.core.AuthListener;

/**
 * The signed-in user of the app: name (usr), rgt, token and profile, kept in the "account"
 * preferences. The IAccountChangeCallback list hears of every change of user, before and after it;
 * a login flow that may refuse a change asks its own callback first (AccountLogin).
 */
public class Account
{
    private static final String PREF_NAME = "account";
    private static final String KEY_NAME = "name";
    private static final String KEY_RGT = "rgt";
    private static final String KEY_NICK = "nick";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_TOKEN_EXPIRE = "token_expire";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_ZYEID = "zyeid";
    private static final String KEY_LOGIN_KEY = "login_key";
    private static final String KEY_LOGIN_TYPE = "login_type";

    private static Account sInstance;

    private SharedPreferences mPrefs;
    private String mUserName = "";
    private String mRgt = "";
    private String mNickName = "";
    private String mAvatar = "";
    private String mToken = "";
    private long mTokenExpire;
    private String mPhone = "";
    private String mZyeid = "";
    private int mLoginType;
    private boolean mFirstLoaded;
    private final CopyOnWriteArrayList<IAccountChangeCallback> mCallbacks = new CopyOnWriteArrayList<IAccountChangeCallback>();
    private AccountExtInfoCallback mExtInfoCallback;
    private AuthListener mAuthCallback;

    private Account()
    {
    }

    public static synchronized Account getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new Account();
        }
        return sInstance;
    }

    /**
     * Loads the stored user; a callback given here is added to the change callbacks.
     */
    public synchronized void init(Context context, IAccountChangeCallback callback)
    {
        if (callback != null)
        {
            addAccountChangeCallback(callback);
        }
        if (context == null)
        {
            return;
        }
        mPrefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        mUserName = mPrefs.getString(KEY_NAME, "");
        mRgt = mPrefs.getString(KEY_RGT, "");
        mNickName = mPrefs.getString(KEY_NICK, "");
        mAvatar = mPrefs.getString(KEY_AVATAR, "");
        mToken = mPrefs.getString(KEY_TOKEN, "");
        mTokenExpire = mPrefs.getLong(KEY_TOKEN_EXPIRE, 0);
        mPhone = mPrefs.getString(KEY_PHONE, "");
        mZyeid = mPrefs.getString(KEY_ZYEID, "");
        mLoginType = mPrefs.getInt(KEY_LOGIN_TYPE, 0);
        mFirstLoaded = true;
    }

    public synchronized void release()
    {
        mAuthCallback = null;
        mCallbacks.clear();
    }

    private void save()
    {
        if (mPrefs == null)
        {
            return;
        }
        mPrefs.edit().putString(KEY_NAME, mUserName).putString(KEY_RGT, mRgt).putString(KEY_NICK, mNickName)
                .putString(KEY_AVATAR, mAvatar).putString(KEY_TOKEN, mToken).putLong(KEY_TOKEN_EXPIRE, mTokenExpire)
                .putString(KEY_PHONE, mPhone).putString(KEY_ZYEID, mZyeid).putInt(KEY_LOGIN_TYPE, mLoginType).apply();
    }

    public void addAccountChangeCallback(IAccountChangeCallback callback)
    {
        if (callback != null && !mCallbacks.contains(callback))
        {
            mCallbacks.add(callback);
        }
    }

    public void removeAccountChangeCallback(IAccountChangeCallback callback)
    {
        mCallbacks.remove(callback);
    }

    public void setAccountExtInfoChangeCallback(AccountExtInfoCallback callback)
    {
        mExtInfoCallback = callback;
    }

    public void setAuthCallback(AuthListener callback)
    {
        mAuthCallback = callback;
    }

    private void beforeChange(String oldName, String newName)
    {
        for (IAccountChangeCallback callback : mCallbacks)
        {
            callback.onBeforeAccountChange(oldName, newName);
        }
    }

    private void afterChange(String oldName, String newName)
    {
        for (IAccountChangeCallback callback : mCallbacks)
        {
            callback.onAfterAccountChange(oldName, newName);
        }
    }

    /**
     * A null argument keeps the stored value. A change of user name clears what belonged to the
     * old user.
     */
    public void updateAccount(String avatar, String userName, String rgt, String nickName, String token, String phone, String zyeid)
    {
        String oldName;
        boolean changed;
        boolean avatarChanged;
        synchronized (this)
        {
            oldName = mUserName;
            changed = userName != null && !userName.equals(oldName);
            if (changed)
            {
                beforeChange(oldName, userName);
                mToken = "";
                mTokenExpire = 0;
                mRgt = "";
                mLoginType = 0;
                mAvatar = "";
                mNickName = "";
                mPhone = "";
                mZyeid = "";
                mUserName = userName;
            }
            avatarChanged = avatar != null && !avatar.equals(mAvatar);
            if (avatar != null)
            {
                mAvatar = avatar;
            }
            if (rgt != null)
            {
                mRgt = rgt;
            }
            if (nickName != null)
            {
                mNickName = nickName;
            }
            if (token != null)
            {
                mToken = token;
            }
            if (phone != null)
            {
                mPhone = phone;
            }
            if (zyeid != null)
            {
                mZyeid = zyeid;
            }
            save();
        }
        if (changed)
        {
            afterChange(oldName, userName);
        }
        if (avatarChanged && mExtInfoCallback != null && !TextUtils.isEmpty(mAvatar))
        {
            mExtInfoCallback.onExtInfoChange(mNickName, mAvatar);
        }
        if (mAuthCallback != null)
        {
            mAuthCallback.onLoginResult(changed, 0, mNickName);
        }
    }

    public void switchAccount(String userName, String rgt)
    {
        updateAccount(null, userName, rgt, null, null, null, null);
    }

    /**
     * Records how the current user signed in; the key is the account name or phone typed in.
     */
    public synchronized void saveLoginInfo(String accountKey, LoginType loginType)
    {
        mLoginType = loginType == null ? 0 : loginType.ordinal();
        save();
        if (mPrefs != null && accountKey != null)
        {
            mPrefs.edit().putString(KEY_LOGIN_KEY, accountKey).apply();
        }
    }

    public void logout()
    {
        logout(false);
    }

    /**
     * Drops the user. With regenerateI the login record goes too, so the next start is that of a
     * new user.
     */
    public void logout(boolean regenerateI)
    {
        String oldName;
        synchronized (this)
        {
            oldName = mUserName;
            beforeChange(oldName, "");
            mUserName = "";
            mRgt = "";
            mNickName = "";
            mAvatar = "";
            mToken = "";
            mTokenExpire = 0;
            mPhone = "";
            mZyeid = "";
            mLoginType = 0;
            save();
            if (regenerateI && mPrefs != null)
            {
                mPrefs.edit().remove(KEY_LOGIN_KEY).apply();
            }
        }
        afterChange(oldName, "");
    }

    /**
     * content is either the token itself or a JSON object with "token" and an optional "expire"
     * (milliseconds).
     */
    public synchronized void updateToken(String content, boolean clearOld)
    {
        if (clearOld)
        {
            mToken = "";
            mTokenExpire = 0;
        }
        if (TextUtils.isEmpty(content))
        {
            save();
            return;
        }
        try
        {
            JSONObject json = new JSONObject(content);
            mToken = json.optString("token", mToken);
            mTokenExpire = json.optLong("expire", 0);
        } catch (Exception e)
        {
            mToken = content;
            mTokenExpire = 0;
        }
        save();
    }

    public synchronized void clearToken()
    {
        mToken = "";
        mTokenExpire = 0;
        save();
    }

    public String getUserName()
    {
        return mUserName == null ? "" : mUserName;
    }

    /**
     * The stored user even before init has loaded it.
     */
    public String getUserNameNonNull()
    {
        if (!TextUtils.isEmpty(mUserName) || mPrefs == null)
        {
            return getUserName();
        }
        return mPrefs.getString(KEY_NAME, "");
    }

    public String getUserID()
    {
        return getUserName();
    }

    public String getUserId()
    {
        return getUserName();
    }

    public String getUserSSID()
    {
        return mRgt;
    }

    public String getUserType()
    {
        return mRgt;
    }

    public String getNickName()
    {
        return mNickName;
    }

    public String getUserAvatar()
    {
        return mAvatar;
    }

    public String getUserPhone()
    {
        return mPhone;
    }

    public String getZyeid()
    {
        return mZyeid;
    }

    public boolean hasAccount()
    {
        return !TextUtils.isEmpty(mUserName);
    }

    public boolean hasToken()
    {
        return !TextUtils.isEmpty(mToken);
    }

    public boolean isTokenValid()
    {
        return hasToken() && (mTokenExpire == 0 || mTokenExpire > System.currentTimeMillis());
    }

    /**
     * Logged in means signed in, which brings a token; a user only registered as a guest has none.
     */
    public boolean isLoggedIn()
    {
        return hasAccount() && hasToken();
    }

    public boolean isLogin()
    {
        return isLoggedIn();
    }

    public boolean hasLogin()
    {
        return isLoggedIn();
    }

    public boolean hasLoginRecord()
    {
        return mPrefs != null && mPrefs.contains(KEY_LOGIN_KEY);
    }

    public boolean hasFirstLoad()
    {
        return mFirstLoaded;
    }

    public boolean hasBindPhone()
    {
        return !TextUtils.isEmpty(mPhone);
    }

    public boolean isAccountBound()
    {
        LoginType type = LoginType.valueOf(mLoginType);
        return hasBindPhone() || type == LoginType.ThirdPlatformWeixin || type == LoginType.ThirdPlatformQQ
                || type == LoginType.ThirdPlatformWeibo;
    }

    public boolean isAccountValid()
    {
        return hasAccount() && isTokenValid();
    }

    /**
     * A verified account holds the rgt that the server gave it.
     */
    public boolean isVerified()
    {
        return hasAccount() && !TextUtils.isEmpty(mRgt);
    }

    public String getUrlParam()
    {
        return "usr=" + Uri.encode(getUserName()) + "&rgt=" + Uri.encode(mRgt);
    }

    /**
     * The user's id as seen by another app: stable for one user and app, different between apps.
     */
    public String getAppUid(String appId)
    {
        if (!hasAccount())
        {
            return "";
        }
        return md5(getUserName() + "|" + appId);
    }

    /**
     * Signs the sorted parameter string with the user's session, which the server holds too.
     */
    public String getSign(String source)
    {
        return md5(source + mRgt + mToken);
    }

    public String signParams(String source)
    {
        return getSign(source);
    }

    /**
     * Wraps content encrypted by the page with the user and the user's sign over it.
     */
    public String recrypt(String content)
    {
        if (!hasAccount() || content == null)
        {
            return content;
        }
        try
        {
            JSONObject json = new JSONObject();
            json.put("usr", getUserName());
            json.put("data", content);
            json.put("sign", getSign(content));
            return json.toString();
        } catch (Exception e)
        {
            return content;
        }
    }

    private static String md5(String source)
    {
        try
        {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest)
            {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e)
        {
            return "";
        }
    }
}
