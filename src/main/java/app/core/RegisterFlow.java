package app.core;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.HttpChannel;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers this device's guest account with the server; the answer
 * {"code":0,"body":{"name":...,"rgt":...}} becomes the app's account. Until it succeeds,
 * "IS_NEED_REGISTER" stays set and the next start tries again.
 */
public class RegisterFlow {
    public static final String URL_ACCOUNT_REGISTER = URL.URL_BASE_PHP + "/api/account/register";

    public void register() {
        SPHelperTemp.getInstance().setBoolean("IS_NEED_REGISTER", true);
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpEvent event, int eventType, Object data) {
                if (eventType != 5 || !(data instanceof String)) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject((String) data);
                    JSONObject body = json.optJSONObject("body");
                    if (json.optInt("code", -1) != 0 || body == null) {
                        return;
                    }
                    String name = body.optString("name");
                    String rgt = body.optString("rgt");
                    if (TextUtils.isEmpty(name)) {
                        return;
                    }
                    Account.getInstance().switchAccount(name, rgt);
                    SPHelperTemp.getInstance().setBoolean("IS_NEED_REGISTER", false);
                } catch (Exception e) {
                    LOG.e(e);
                }
            }
        });
        Map<String, String> params = new HashMap<String, String>();
        params.put("channel", Device.getChannel());
        AccountLogin.signWithHash(params);
        channel.postWithParams(URL.appendURLParamNoSign(URL_ACCOUNT_REGISTER), params);
    }
}
