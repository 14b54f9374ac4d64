/*
 * Parcelable token built from a string map of OAuth response fields; it carries the access token,
 * expiry, scope, client key, state and authorization code as raw strings.
 */
package cn.dradaria.oauthsdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

public class OAuthToken implements Parcelable {

    public String mAccessToken;
    public String mExpireIn;
    public String mScope;
    public String mClientKey;
    public String mState;
    public String mCode;

    /**
     * Keys absent from the map give null fields; for example {access_token=a, expires_in=3600}
     * leaves scope, client_key, state and code null. tokenMap itself must not be null.
     */
    public OAuthToken(Map<String, String> tokenMap) {
        mAccessToken = tokenMap.get("access_token");
        // Kept as a string; it is not parsed into a number.
        mExpireIn = tokenMap.get("expires_in");
        mScope = tokenMap.get("scope");
        mClientKey = tokenMap.get("client_key");
        mState = tokenMap.get("state");
        mCode = tokenMap.get("code");
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getClientKey() {
        return mClientKey;
    }

    public String getCode() {
        return mCode;
    }

    public String getExpireIn() {
        return mExpireIn;
    }

    public String getScope() {
        return mScope;
    }

    public String getState() {
        return mState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Rebuilds a map with the same six keys the constructor reads, so the parcel round trip
        // goes back through that constructor; renaming a key on one side drops that field.
        Map<String, String> tokenMap = new LinkedHashMap<String, String>();
        tokenMap.put("access_token", mAccessToken);
        tokenMap.put("expires_in", mExpireIn);
        tokenMap.put("scope", mScope);
        tokenMap.put("client_key", mClientKey);
        tokenMap.put("state", mState);
        tokenMap.put("code", mCode);

        dest.writeMap(tokenMap);

    }

    public static final Creator<OAuthToken> CREATOR = new Creator<OAuthToken>() {

        @Override
        public OAuthToken createFromParcel(Parcel source) {
            Map<String, String> tokenMap = new LinkedHashMap<String, String>();
            source.readMap(tokenMap, OAuthToken.class.getClassLoader());
            return new OAuthToken(tokenMap);
        }

        @Override
        public OAuthToken[] newArray(int size) {
            return new OAuthToken[size];
        }
    };
}
