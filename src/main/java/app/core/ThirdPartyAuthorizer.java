package app.core;

import android.content.Context;

import com.torbedor.iReader.thirdAuthor.AuthAccessToken;
import com.torbedor.iReader.thirdAuthor.AuthCallback;
import com.torbedor.iReader.thirdAuthor.ThirdAuthManager;

/**
 * Authorizes the user on a platform (weibo, qq, weixin, nubia, ...) and has the bundler bind the
 * platform's account to the app's, which logs the user in. A failed authorization ends the
 * bundler's login as failed, with the platform's message; a cancelled one as cancelled.
 */
public class ThirdPartyAuthorizer {
    /** Login mode: the token is an OAuth access token. */
    public static final int AUTH_MODE_TOKEN = 1;
    /** Login mode: the token is an authorization code. */
    public static final int AUTH_MODE_CODE = 2;

    private final AccountBundler mBundler;

    public ThirdPartyAuthorizer(AccountBundler bundler) {
        mBundler = bundler;
    }

    public void authorize(Context context, final String platform) {
        ThirdAuthManager.authorize(context, platform, new AuthCallback() {
            @Override
            public void onAuthResult(String authorType, int resultCode, AuthAccessToken token, String message) {
                if (resultCode == 3) {
                    // an error (the platform's app missing, refused...) is a failed sign-in, with its message
                    if (mBundler.bindingCallback != null) {
                        mBundler.bindingCallback.onLoginResult(false, resultCode, message);
                    }
                    return;
                }
                if (resultCode != 1 || token == null) {
                    if (mBundler.bindingCallback != null) {
                        mBundler.bindingCallback.onLoginCancelled();
                    }
                    return;
                }
                bind(platform, token);
            }
        });
    }

    private void bind(String platform, AuthAccessToken token) {
        if (token instanceof ThirdPartyAuthToken) {
            ThirdPartyAuthToken info = (ThirdPartyAuthToken) token;
            String expiresIn = String.valueOf(info.expiresIn);
            if (ThirdAuthManager.NUBIA.equals(platform)) {
                int mode = "2".equals(info.mode) ? AUTH_MODE_CODE : AUTH_MODE_TOKEN;
                if ("2".equals(info.mode)) {
                    // the system account's id, token and key (ZYAuthorActivity's extras) go as an SSO token
                    info.primaryId = info.extraA;
                    info.ssoAuthToken = info.extraB;
                    info.tokenKey = info.extraC;
                    info.clientVersion = "2";
                }
                mBundler.bindNubia(platform, mode, info.primaryId, info, expiresIn);
            } else {
                mBundler.bindAccount(platform, AUTH_MODE_TOKEN, info.primaryId, info.token, expiresIn, null);
            }
        } else {
            mBundler.bindAccount(platform, AUTH_MODE_TOKEN, token.uid, token.accessToken, String.valueOf(token.expiresIn), null);
        }
    }
}
