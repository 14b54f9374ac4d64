/*
 * Runs an OAuth authorization page in a ProcessWebView and reports the outcome through the
 * OAuthResponse passed in the launch intent. The WebView client watches navigations. A URL
 * starting with the configured redirect URI is parsed instead of loaded, as a query-string code or
 * a fragment token depending on the response type, and becomes an OAuthToken or an OAuthError.
 * Each result path, including cancelling with back, calls the response once and finishes the
 * activity. A full-screen refresh layout replaces the WebView after a load error and restarts
 * loading when tapped.
 */
package cn.dradaria.oauthsdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dradaria.nbaccount.SDKLogUtils;
import cn.dradaria.oauthsdk.OAuthError;
import cn.dradaria.oauthsdk.OAuthInfo;
import cn.dradaria.oauthsdk.OAuthToken;
import cn.dradaria.oauthsdk.api.NetConfig;
import cn.dradaria.oauthsdk.response.OAuthResponse;
import cn.dradaria.oauthsdk.utils.CookiesUtils;
import cn.dradaria.oauthsdk.utils.NetUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 网页授权登录页面
 */
public class WebOAuthActivity extends Activity {
    public static final String TAG = WebOAuthActivity.class.getSimpleName();
    public WebView mWebView;
    public RelativeLayout mRefreshRL;
    /**
     * Set by onReceivedError and consumed by the next onPageFinished, which shows the error layout
     * and resets the flag.
     */
    public boolean isLoadError = false;
    public OAuthInfo mOAuthInfo;
    public OAuthResponse mResponse;
    /**
     * True while the finished page is the authorize page itself. In that state back cancels the
     * login instead of navigating back.
     */
    public boolean isBackCanFinish = false;
    /**
     * Authorize page prefix, built from the domain plus /oauth2/authorize. initString and
     * oauthHeader both fill it lazily.
     */
    public String mLoadHeaderStr = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: loadWebUrl needs mWebView from initWebView, and it builds its URL from
        // the mOAuthInfo that parseIntent reads.
        initWebView();
        parseIntent();
        loadWebUrl();
        initString();
    }

    private void initString() {
        if (TextUtils.isEmpty(mLoadHeaderStr)) {
            StringBuffer strb = new StringBuffer();
            strb.append(NetConfig.getURLDOMAIN()).append("/oauth2/authorize");
            mLoadHeaderStr = strb.toString();
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint({"SetJavaScriptEnabled", "InlinedApi"})
    private void initWebView() {
        ViewGroup.LayoutParams flParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout fl = new FrameLayout(this);
        fl.setLayoutParams(flParams);
        fl.setFitsSystemWindows(true);

        mWebView = new ProcessWebView(this);
        mWebView.setLayoutParams(flParams);
        fl.addView(mWebView);

        // 创建一个重新刷新的页面，加载出错时显示，点击后重新加载
        mRefreshRL = new RelativeLayout(this);
        mRefreshRL.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        TextView tv = new TextView(this);
        tv.setText("网络出错，点击页面刷新重试");
        tv.setTextSize(20);
        // A retry happens only when NetUtils reports a network; otherwise a toast is shown and the
        // layout stays. A retry rebuilds and loads the authorize URL from the start rather than
        // reloading the failed page.
        mRefreshRL.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isNetwork = NetUtils.isNetworkAvailable(WebOAuthActivity.this);
                if (!isNetwork) {
                    Toast.makeText(WebOAuthActivity.this, "网络出错,请确认网络是否正常", Toast.LENGTH_SHORT).show();
                    return;
                }
                loadWebUrl();
            }
        });
        mRefreshRL.addView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mRefreshRL.setVerticalGravity(Gravity.CENTER);
        mRefreshRL.setHorizontalGravity(Gravity.CENTER);
        // Starts hidden. onHideErrorUI toggles its visibility against the WebView.
        mRefreshRL.setVisibility(View.INVISIBLE);
        fl.addView(mRefreshRL);

        // 设置布局
        setContentView(fl);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true); // javascript
        // Pages are fetched from the network rather than the cache, so each authorization shows a
        // freshly loaded page.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // no cache
        webSettings.setAppCacheEnabled(false); // disable app cache
        if (Build.VERSION.SDK_INT >= 21) { // mixed content compatibility mode
            // On API 21 and later, compatibility mode lets the WebView load some insecure
            // resources inside a secure page, as the platform decides per resource type.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.setWebViewClient(new AuthorizeWebViewClient());
    }

    /**
     * 加载网页的地址
     */
    private void loadWebUrl() {
        refreshWebView();
    }

    public class AuthorizeWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            SDKLogUtils.d(TAG, "shouldOverrideUrlLoading url = " + url);
            // With response type "token", a redirect such as redirectUri#access_token=t is parsed
            // from the fragment. Any other type, for example redirectUri?code=abc&state=xy, is
            // parsed from the query. Returning true stops the WebView from loading the redirect
            // target. While mOAuthInfo is null, every URL loads normally.
            String redirectUri = mOAuthInfo != null ? mOAuthInfo.getRedirectUri() : null;
            if (mOAuthInfo != null && url.startsWith(redirectUri)) {
                if (mOAuthInfo.getResponseType().equals("token")) {
                    handleImplictOARepsonse(url);
                } else {
                    handleCodeOARepsonse(url);
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            SDKLogUtils.d(TAG, "onPageStarted url=" + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            SDKLogUtils.d(TAG, "onPageFinished url=" + url);
            // Records whether back should cancel: true on the authorize page, false on any other
            // page.
            if (url.startsWith(oauthHeader())) {
                isBackCanFinish = true;
            } else {
                isBackCanFinish = false;
            }
            // Runs after every finished load, including failed ones, so the error layout is shown
            // or hidden from here.
            onHideErrorUI();
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            SDKLogUtils.d(TAG, "onReceivedError failingUrl=" + failingUrl);
            isLoadError = true;
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            SDKLogUtils.d(TAG, "onReceivedSslError");
            // Every SSL error cancels the load without prompting the user.
            handler.cancel();
        }
    }

    private void handleCodeOARepsonse(String url) {
        SDKLogUtils.d(TAG, "handleCodeResponse");
        Uri uri = Uri.parse(url);
        String code = uri.getQueryParameter("code");
        String state = uri.getQueryParameter("state");
        // A non-empty code wins even if error parameters are also present. The state is passed
        // along as is and may be null. Without a code, error and error_description from the query
        // become the OAuthError.
        if (!TextUtils.isEmpty(code)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("code", code);
            params.put("state", state);
            handleOAuthToken(new OAuthToken(params));
        } else {
            String error = uri.getQueryParameter("error");
            String errorDescription = uri.getQueryParameter("error_description");
            handleOAuthError(new OAuthError(error, errorDescription, state));
        }
    }

    private void handleImplictOARepsonse(String url) {
        String fragment = null;
        int fragmentIndex;
        // indexOf returns -1 when there is no '#', which makes the index 0 and fails the test. A
        // URL ending in "cb#" gives an index equal to the length, so there is also no fragment.
        // "cb#access_token=t&state=s" yields "access_token=t&state=s".
        if (!TextUtils.isEmpty(url) && (fragmentIndex = url.indexOf("#") + 1) > 0
                && fragmentIndex < url.length()) {
            fragment = url.substring(fragmentIndex);
        }
        // With no fragment, the error fields are read from the query string instead.
        if (TextUtils.isEmpty(fragment)) {
            Uri uri = Uri.parse(url);
            String error = uri.getQueryParameter("error");
            String errorDescription = uri.getQueryParameter("error_description");
            String state = uri.getQueryParameter("state");
            handleOAuthError(new OAuthError(error, errorDescription, state));
        } else if (fragment.contains("access_token")) {
            try {
                Map<String, String> params = WebUtil.splitResponseParams(fragment);
                handleOAuthToken(new OAuthToken(params));
            } catch (Exception e) {
                e.printStackTrace();
                handleOAuthError(new OAuthError("response_error", e.getMessage()));
            }
        } else {
            // Fragments without access_token are read as error responses.
            OAuthError oauthError;
            try {
                Map<String, String> params = WebUtil.splitResponseParams(fragment);
                oauthError = new OAuthError(params.get("error"), params.get("error_description"),
                        params.get("state"));
            } catch (Exception e) {
                e.printStackTrace();
                oauthError = new OAuthError("response_error", e.getMessage());
            }
            handleOAuthError(oauthError);
        }
    }

    /**
     * oauth error
     */
    private void handleOAuthError(OAuthError error) {
        SDKLogUtils.d(TAG, "error");
        // With no response object the result is dropped, but the activity still finishes.
        if (mResponse != null) {
            mResponse.onError(error);
        }
        this.finish();
    }

    /**
     * oauth token
     */
    private void handleOAuthToken(OAuthToken token) {
        SDKLogUtils.d(TAG, "token");
        if (mResponse != null) {
            mResponse.onSuccess(token);
        }
        this.finish();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        Bundle extras = null;
        if (intent != null) {
            extras = intent.getExtras();
        }
        // Without extras the activity finishes, and mResponse and mOAuthInfo stay null.
        if (extras == null) {
            finish();
            return;
        }
        // The response is read as a Parcelable under "oauth_response" and the request as a
        // Serializable under "oauthinfo". The launcher must use these keys and types, or the casts
        // fail.
        mResponse = (OAuthResponse) extras.getParcelable("oauth_response");
        mOAuthInfo = (OAuthInfo) extras.getSerializable("oauthinfo");
    }

    @Override
    public void onDestroy() {
        // Cookies are cleared before the references are dropped.
        CookiesUtils.clearCookies(this);
        mWebView = null;
        mOAuthInfo = null;
        mResponse = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On the authorize page, or with no history, back reports error code "3010" with
            // "login_cancel" and finishes. Elsewhere it steps back one page in the WebView.
            if (isBackCanFinish || !mWebView.canGoBack()) {
                handleOAuthError(new OAuthError("3010", "login_cancel"));
                return true;
            } else {
                mWebView.goBack();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void refreshWebView() {
        // WebUtil returns null here when mOAuthInfo is null.
        String url = WebUtil.getWebUrlWithOAuhtInfo(mOAuthInfo);
        SDKLogUtils.d(TAG, "url=" + url);
        mWebView.loadUrl(url);
    }

    /**
     * 根据加载结果显示或隐藏错误UI
     */
    public void onHideErrorUI() {
        // After a failed load, shows the refresh layout and hides the WebView, then resets the
        // flag so the next successful load restores the WebView.
        if (isLoadError) {
            if (mRefreshRL != null) {
                mRefreshRL.setVisibility(View.VISIBLE);
            }

            if (mWebView != null) {
                mWebView.setVisibility(View.INVISIBLE);
            }
            isLoadError = false;
        } else {
            if (mWebView != null) {
                mWebView.setVisibility(View.VISIBLE);
            }

            if (mRefreshRL != null) {
                mRefreshRL.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Builds the prefix on first use if initString has not done so yet, then returns the cached
     * value.
     */
    private String oauthHeader() {
        if (TextUtils.isEmpty(mLoadHeaderStr)) {
            StringBuffer strb = new StringBuffer();
            strb.append(NetConfig.getURLDOMAIN()).append("/oauth2/authorize");
            mLoadHeaderStr = strb.toString();
        }
        return mLoadHeaderStr;
    }
}
