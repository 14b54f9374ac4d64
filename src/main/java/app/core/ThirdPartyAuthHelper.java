package app.core;

import android.text.TextUtils;
import android.webkit.WebView;

import com.torbedor.iReader.thirdAuthor.AuthAccessToken;
import com.torbedor.iReader.thirdAuthor.AuthCallback;
import com.torbedor.iReader.thirdAuthor.ThirdAuthManager;

import org.json.JSONObject;

/**
 * Third-party authorization asked by a page; the page's callback gets the outcome: 1 done,
 * 0 failed, 2 cancelled (with the token for auth).
 */
public class ThirdPartyAuthHelper {

    /**
     * Binds the platform's account to the user's.
     */
    public void bind(final WebView webView, String platform, final String callback) {
        AccountBundler bundler = new AccountBundler();
        bundler.setBundingCallback(new AuthListener() {
            @Override
            public void onLoginResult(boolean success, int code, String message) {
                callJs(webView, callback, String.valueOf(success ? 1 : 0));
            }

            @Override
            public void onLoginCancelled() {
                callJs(webView, callback, "2");
            }

            @Override
            public void onAuthStart() {
            }
        });
        new ThirdPartyAuthorizer(bundler).authorize(webView.getContext(), platform);
    }

    /**
     * Only authorizes; the page gets {"status":..,"uid":..,"token":..,"expiresIn":..}. authInfo is
     * what the page wants authorized, passed on to the platform.
     */
    public void auth(final WebView webView, String platform, final String callback, final boolean reportCancel, String authInfo) {
        if (TextUtils.isEmpty(platform)) {
            callJs(webView, callback, "{\"status\":0}");
            return;
        }
        ThirdAuthManager.authorize(webView.getContext(), platform, authInfo, new AuthCallback() {
            @Override
            public void onAuthResult(String authorType, int resultCode, AuthAccessToken token, String message) {
                if (resultCode == 2 && !reportCancel) {
                    return;
                }
                JSONObject json = new JSONObject();
                try {
                    json.put("status", resultCode == 1 ? 1 : resultCode == 2 ? 2 : 0);
                    if (resultCode == 1 && token != null) {
                        if (token instanceof ThirdPartyAuthToken) {
                            json.put("uid", ((ThirdPartyAuthToken) token).primaryId);
                            json.put("token", ((ThirdPartyAuthToken) token).token);
                        } else {
                            json.put("uid", token.uid);
                            json.put("token", token.accessToken);
                        }
                        json.put("expiresIn", token.expiresIn);
                    }
                } catch (Exception e) {
                    com.torbedor.iReader.tools.LOG.e(e);
                }
                callJs(webView, callback, json.toString());
            }
        });
    }

    private static void callJs(final WebView webView, final String callback, final String arg) {
        if (webView != null && !TextUtils.isEmpty(callback)) {
            // a platform may answer on a background thread (alipay); the web view takes calls on its own only
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:" + callback + "(" + arg + ")");
                }
            });
        }
    }
}
