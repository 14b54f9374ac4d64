package app.core;

import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.HttpChannel;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server to confirm a stored account; its answer {"code":0,"body":{"rgt":...}} gives the
 * account the rgt that makes it verified.
 */
public class AccountVerifier {
    public static final String URL_ACCOUNT_VERIFY = URL.URL_BASE_PHP + "/api/account/verify";

    public void verify(final String userName) {
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpEvent event, int eventType, Object data) {
                if (eventType != 5 || !(data instanceof String)) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject((String) data);
                    if (json.optInt("code", -1) != 0) {
                        return;
                    }
                    JSONObject body = json.optJSONObject("body");
                    String rgt = body == null ? null : body.optString("rgt", null);
                    if (!TextUtils.isEmpty(rgt) && userName.equals(Account.getInstance().getUserName())) {
                        Account.getInstance().updateAccount(null, userName, rgt, null, null, null, null);
                    }
                } catch (Exception e) {
                    LOG.e(e);
                }
            }
        });
        Map<String, String> params = new HashMap<String, String>();
        params.put("usr", userName);
        AccountLogin.signWithHash(params);
        channel.postWithParams(URL.appendURLParamNoSign(URL_ACCOUNT_VERIFY), params);
    }
}
