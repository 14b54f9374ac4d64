/*
 * Fetches a user's profile for a client id and access token, and reports it as a UserInfo or an
 * OAuthError on the caller's callback. getUserOpenInfo first runs checkUserParams, which throws at
 * once on empty input. It then calls openInfo, which sends an asynchronous request through
 * NetApis. The listener turns the response into one callback call: a null response becomes a
 * network error, a non-zero code becomes an error carrying that code, and otherwise the fields are
 * cast to String. A second builder, userInfo, follows the same path against getUserInfo but reads
 * a different set of fields.
 */
package cn.dradaria.oauthsdk;

import android.text.TextUtils;

import cn.dradaria.oauthsdk.api.NetApis;
import cn.dradaria.oauthsdk.api.NetResponse;
import cn.dradaria.oauthsdk.api.NetResponseListener;
import cn.dradaria.oauthsdk.response.OAuthUseInfoCallBack;

import java.util.LinkedHashMap;
import java.util.Map;

public class UserManagerProxy implements IUserInfoManager {
    /**
     * TextUtils.isEmpty treats null and "" alike, so either one throws IllegalArgumentException;
     * the first message names client_id, which is the value getUserOpenInfo passes in as openId.
     */
    private void checkUserParams(String openId, String accessToken) {
        if(TextUtils.isEmpty(openId)) {
            throw new IllegalArgumentException("client_id is null");
        }
        if(TextUtils.isEmpty(accessToken)) {
            throw new IllegalArgumentException("accesstoken is null");
        }
    }

    private void openInfo(String clientId, String token, final OAuthUseInfoCallBack callBack) {
        // A LinkedHashMap keeps insertion order, so iterating the params yields client_id and then
        // access_token.
        Map<String, String> params1 = new LinkedHashMap<String, String>();
        params1.put("client_id", clientId);
        params1.put("access_token", token);
        NetApis.getInstance().getUserProfile(new NetResponseListener<NetResponse>() {
            @Override
            public void onResult(NetResponse response) {
                // A null response counts as a network failure: "network_error" is both code and
                // message, and the return stops onUserInfo from being called as well.
                if(response == null) {
                    OAuthError error = new OAuthError("network_error", "network_error");
                    callBack.onError(error);
                    return;
                }
                int code = response.getCode();
                // Any non-zero code is passed on as an error, with the code turned into text; for
                // example, code 1001 with message m gives OAuthError("1001", m).
                if(response.getCode() != 0) {
                    String msg = response.getMessage();
                    OAuthError error = new OAuthError(String.valueOf(code), msg);
                    callBack.onError(error);
                    return;
                }
                // Each value is cast to String, so a value of another type throws
                // ClassCastException and ends in the catch, and no partly filled UserInfo is
                // delivered.
                try {
                    UserInfo info = new UserInfo();
                    info.setOpenId((String) response.get("open_id"));
                    info.setNickName((String) response.get("nickname"));
                    info.setAvatar((String)response.get("avatar"));
                    info.setGender((String) response.get("gender"));
                    info.setLocation((String)response.get("location"));
                    info.setBirthday((String)response.get("birthday"));
                    callBack.onUserInfo(info);
                } catch (Exception e) {
                    e.printStackTrace();
                    // callBack.onUserInfo runs inside this try, so an exception thrown by the
                    // callback itself also lands here and is reported back through onError.
                    OAuthError error = new OAuthError("json exception", "json exception");
                    callBack.onError(error);
                }
            }
        }, params1);
    }

    /**
     * Has the same error handling as openInfo, but asks NetApis.getUserInfo and fills email and
     * mobile instead of gender, location and birthday.
     */
    private void userInfo(String clientId, String token, final OAuthUseInfoCallBack callBack) {
        Map<String, String> params1 = new LinkedHashMap<String, String>();
        params1.put("client_id", clientId);
        params1.put("access_token", token);
        NetApis.getInstance().getUserInfo(new NetResponseListener<NetResponse>() {
            @Override
            public void onResult(NetResponse response) {
                if(response == null) {
                    OAuthError error = new OAuthError("network_error", "network_error");
                    callBack.onError(error);
                    return;
                }
                int code = response.getCode();
                if(response.getCode() != 0) {
                    String msg = response.getMessage();
                    OAuthError error = new OAuthError(String.valueOf(code), msg);
                    callBack.onError(error);
                    return;
                }
                try {
                    UserInfo info = new UserInfo();
                    // This reads the key "openId", while openInfo reads "open_id".
                    info.setOpenId((String) response.get("openId"));
                    info.setNickName((String) response.get("nickname"));
                    info.setAvatar((String)response.get("avatar"));
                    info.setEmail((String)response.get("email"));
                    info.setMobile((String) response.get("mobile"));
                    callBack.onUserInfo(info);
                } catch (Exception e) {
                    e.printStackTrace();
                    OAuthError error = new OAuthError("json exception", "json exception");
                    callBack.onError(error);
                }
            }
        }, params1);
    }

    @Override
    public void getUserOpenInfo(String clientId, String token, final OAuthUseInfoCallBack callBack) {
        // Validation runs on the calling thread before any request is sent, so bad input surfaces
        // as a thrown exception and not as a callback error.
        checkUserParams(clientId, token);
        openInfo(clientId, token, callBack);
    }

}
