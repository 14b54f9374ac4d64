/*
 * Holds the state of one login or bind attempt and turns the server's JSON reply into an update of
 * the shared Account. Callers set loginType, accountKey, bindPhoneAccount and the optional
 * callback and flags before calling parseLoginResponse. That method fills resultCode, message,
 * pcodeSid, isNewlyBind and isMerged. It rejects a reply for another account while a password or
 * phone step is unfinished; otherwise it saves the account and re-runs checkAccountState. Static
 * helpers stamp and sign request parameter maps, and a static uptime value under the class lock is
 * shared by every instance.
 */
package app.core;

import android.os.SystemClock;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.runtime.Security;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.tools.Util;

import java.util.Map;

import org.json.JSONObject;

public abstract class AccountLogin implements UptimeSource {

    /**
     * Zero after a successful reply; otherwise the server's code, or ERROR_ACCOUNT_MISMATCH when
     * parseLoginResponse rejects a reply for a different account.
     */
    public int resultCode;
    public LoginType loginType;
    public boolean isNewlyBind;
    public boolean isMerged;
    /**
     * Used as the local account instead of the stored user name while loginType is NeedBindPhone;
     * it starts empty, so any non-empty reply name counts as different.
     */
    public String bindPhoneAccount = "";
    /**
     * Stays null when the reply body has no pcode_sid entry.
     */
    public String pcodeSid;
    public String message;
    public String accountKey;
    public boolean isThirdBind;
    public boolean isForget;
    public IAccountChangeCallback accountChangeCallback;

    /**
     * Shared by all instances and only read or written under the AccountLogin class lock.
     */
    public static long lastUptime = 0l;
    /**
     * This instance's copy of lastUptime, taken at its last markUptime call.
     */
    public long savedUptime;

    public static final int ERROR_FAILED = -1;
    public static final int ERROR_ACCOUNT_MISMATCH = -2; // 绑定时，登录帐号改变
    public static final int ERROR_REJECTED = -10;
    public static final String SIGN_KEY = "sign";

    public static final String TIMESTAMP_KEY = "timestamp";

    /**
     * The timestamp is added before the sorted parameter string is built, so it is part of the
     * signed text; the map is changed in place and gains both entries.
     */
    public static void signWithHash(Map<String, String> aParamsMap) {
        aParamsMap.put(TIMESTAMP_KEY, String.valueOf(System.currentTimeMillis()));
        String signSource = Util.getSortedParamStr(aParamsMap);
        aParamsMap.put(SIGN_KEY, Security.hash(signSource));
    }

    /**
     * Same steps as signWithHash, but the signature comes from the current account's getSign, so
     * the result depends on who is logged in.
     */
    public static void signWithAccount(Map<String, String> aParamsMap) {
        aParamsMap.put(TIMESTAMP_KEY, String.valueOf(System.currentTimeMillis()));
        String signSource = Util.getSortedParamStr(aParamsMap);
        aParamsMap.put(SIGN_KEY, Account.getInstance().getSign(signSource));
    }

    /**
     * Changes only the shared value, so every instance whose savedUptime no longer matches now
     * reports isUptimeUnchanged as false.
     */
    public static void recordUptime() {
        synchronized (AccountLogin.class) {
            lastUptime = SystemClock.uptimeMillis();
        }
    }

    /**
     * During a pending phone bind the account being bound is the local one; in every other case it
     * is the stored user name.
     */
    private String getLocalAccount() {
        if (LoginType.NeedBindPhone == loginType) {
            return bindPhoneAccount;
        } else {
            return Account.getInstance().getUserName();
        }
    }

    /**
     * Does nothing when analytics is off or the device is offline. With a stored account and no
     * pending register flag it verifies the user name unless already verified; otherwise it starts
     * registration.
     */
    public static void checkAccountState() {
        if (!AnalyticsSwitch.isEnabled()) {
            return;
        }
        if (NetworkUtil.isOffline()) {
            return;
        }
        if (Account.getInstance().hasAccount() && !SPHelperTemp.getInstance().getBoolean("IS_NEED_REGISTER", false)) {
            if (Account.getInstance().isVerified()) {
                return;
            }
            new AccountVerifier().verify(Account.getInstance().getUserName());
        } else {
            new RegisterFlow().register();
        }
    }

    /** Plugins ask for the same repair as the start-up check: verify the account or register one. */
    public static void tryFixAccount() {
        checkAccountState();
    }

    @Override
    public boolean isUptimeUnchanged() {
        // True only if neither recordUptime nor another instance's markUptime has changed the
        // shared value since this instance last marked it.
        synchronized (AccountLogin.class) {
            return (lastUptime == savedUptime);
        }
    }

    @Override
    public void markUptime() {
        synchronized (AccountLogin.class) {
            // Both fields are set in one locked step so no other thread can change lastUptime
            // between the two writes.
            savedUptime = lastUptime = SystemClock.uptimeMillis();
        }
    }

    public boolean isLoginComplete() {
        // False for ChangePwd and NeedBindPhone, and for BundPhone unless the reply reported a
        // merge; Forget and all other types count as complete.
        return (loginType != LoginType.ChangePwd && (loginType != LoginType.BundPhone || isMerged)
                && loginType != LoginType.NeedBindPhone);
    }


    public boolean isDifferentAccount(String aNewAccount) {
        // If the local name is null, equals throws here, and parseLoginResponse turns that into a
        // false result.
        String localAccount = getLocalAccount();
        return (!localAccount.equals(aNewAccount));
    }

    /**
     * Returns true only when the code is 0 and the reply passes the account checks. A parse error,
     * a missing required key or any other exception gives false, possibly after resultCode and
     * message were already set.
     */
    public boolean parseLoginResponse(String responseText) {
        try {
            JSONObject jsonObject = new JSONObject(responseText);
            resultCode = jsonObject.getInt(ResponseKeys.CODE);
            message = jsonObject.getString(ResponseKeys.MSG);

            // A non-zero code returns here with the server's code and message kept and the account
            // left untouched.
            if (resultCode != 0) {
                return false;
            }

            // name and reg_type are required, since getString throws when they are absent; the
            // other keys fall back to empty strings or false.
            jsonObject = jsonObject.getJSONObject(ResponseKeys.BODY);
            String aAccount = jsonObject.getString(ResponseKeys.NAME);
            String aType = jsonObject.getString(ResponseKeys.REG_TYPE);
            String token = jsonObject.optString(ResponseKeys.TOKEN, "");
            String aNick = jsonObject.optString(ResponseKeys.NICK, "");
            String avatar = jsonObject.optString(ResponseKeys.AVATAR, "");
            String aZyeId = jsonObject.optString(ResponseKeys.ZYEID, "");
            pcodeSid = jsonObject.optString(ResponseKeys.PCODE_SID, null);
            isNewlyBind = jsonObject.optBoolean(ResponseKeys.IS_NEWLY_BIND, false);
            isMerged = jsonObject.optBoolean(ResponseKeys.MERGED_FLAG, false);
            String aPhone = jsonObject.optString(ResponseKeys.PHONE, "");


            // Only an unfinished step must match the local account. For example, NeedBindPhone
            // with bindPhoneAccount "a" and reply name "b" sets ERROR_ACCOUNT_MISMATCH and saves
            // nothing.
            boolean localIsDifferent = !isLoginComplete() && isDifferentAccount(aAccount);
            if (localIsDifferent) {
                resultCode = ERROR_ACCOUNT_MISMATCH;
                return false;
            }

            if (loginType == LoginType.BundPhone) {
                BehaviorStats.onPhoneBound();
            }

            // The callback may veto switching from the current user to the reply's account. A
            // third-party bind still succeeds if either name is empty or the reply names the
            // current user; otherwise false is returned and nothing is saved.
            if (accountChangeCallback != null && isLoginComplete()) {
                String oldAccount = Account.getInstance().getUserName();
                if (!accountChangeCallback.onBeforeAccountChange(oldAccount, aAccount)) {
                    if (isThirdBind) {
                        return StringUtil.isEmpty(oldAccount) || StringUtil.isEmpty(aAccount)
                                || Account.getInstance().getUserName().equals(aAccount);
                    } else {
                        return false;
                    }
                }
            }
            // Password-reset flows report success without changing or saving the stored account.
            if (loginType != LoginType.Forget && !isForget) {
                Account.getInstance().updateAccount(avatar, aAccount, aType, aNick, token, aPhone, aZyeId);
                Account.getInstance().saveLoginInfo(accountKey, loginType);
                // Runs after saving, so the verify-or-register decision sees the new account.
                checkAccountState();
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    public void setAccountChangeCallback(IAccountChangeCallback accountChangeCallback) {
        this.accountChangeCallback = accountChangeCallback;
    }

    public void setIsForget(boolean isForget) {
        this.isForget = isForget;
    }

    public void setIsThirdBind(boolean isThirdBind) {
        this.isThirdBind = isThirdBind;
    }

    public class ResponseKeys {

        public static final String CODE = "code";

        public static final String MSG = "msg";

        public static final String BODY = "body";

        public static final String NAME = "name";

        public static final String REG_TYPE = "reg_type";

        public static final String NICK = "nick";

        public static final String AVATAR = "avatar";

        public static final String TOKEN = "token";

        public static final String NEW_PHONE = "newphone";

        public static final String PCODE_SID = "pcode_sid";

        public static final String IS_NEWLY_BIND = "is_newly_bind";

        public static final String MERGED_FLAG = "merged_flag";

        public static final String ZYEID = "zyeid";

        public static final String PHONE = "phone";
    }

}
