package app.core;

import com.torbedor.iReader.account.Account;

import org.json.JSONObject;

/**
 * The user's identity for a trusted app of the maker, signed with the user's session.
 */
public class SignedDataBuilder {

    public String build(String appId, String packageName, String packageSign) {
        try {
            JSONObject json = new JSONObject();
            json.put("usr", Account.getInstance().getUserName());
            json.put("appId", appId);
            json.put("pkg", packageName);
            json.put("timestamp", System.currentTimeMillis());
            String data = json.toString();
            json.put("sign", Account.getInstance().getSign(data + packageSign));
            return json.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
