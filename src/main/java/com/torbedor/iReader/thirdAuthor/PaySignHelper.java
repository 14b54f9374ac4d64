/*
 * Decrypts a signed payment order taken from JSON and launches the payment flow for its channel: a
 * weixin web-view request, an ACTION_VIEW intent for alipay, or a fee contract for nubia. startPay
 * stores the chosen channel and a pending flag in static fields. callSignJs later consumes that
 * state once, either by running a JavaScript sign function in a web view or by sending a
 * broadcast, and then clears it. handlePayCallback handles an "ireader" return URI by loading its
 * jscallback URL and then reporting the result to the page.
 */
package com.torbedor.iReader.thirdAuthor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.fee.NubiaPayHelper;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.RsaHelper;
import com.torbedor.iReader.ui.view.AbsDownloadWebView;

import org.json.JSONObject;

public class PaySignHelper {
    public static final String CHANNEL_ALIPAY = "alipay";
    public static final String CHANNEL_NUBIA = "nubia";
    public static final String CHANNEL_WEIXIN = "weixin";
    /**
     * Channel of the pending payment set by startPay; empty means none is pending. It is reset by
     * callSignJs and by a failed openUri.
     */
    private static String mSelectChannel = "";
    /**
     * True from a successful decrypt in startPay until the next callSignJs or openUri failure, so
     * callSignJs reports at most once per payment.
     */
    private static boolean mSignToPay = false;
    public static final String SCHEME_IREADER = "ireader";
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCNmfyIOtU73DFoqN7XHuo9hnBPGVOitnaVf91YNrXwTJLl7pxmRWA0OEd2RWNC/1ajL4Afal4l8kfMMkfLk5ZW884DS6RUiB0rDbvR9B0+3nsEBOfMae7AazP4bj5RlL8SE6trQ/jZqiSa/zHrkAw0viKpIZGB73/4V8GiMITW3QIDAQAB";
    private static final String PUBLIC_KEY2 = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCsRvkrzJevzKWHn4FdHFBvchZtE1mgE6gzYHzDlo4UqG5nARV3fs+QZpzNy+lJ6JtQC2KpR5XoUybrcyRy+SRbdo5My02uLCP/4nvLJy7Lk1g4+RSzeyVdeSCQcMq9izsn1pJ/x39hJjO+89Q0K8w9tKOSfe4sBpzWCds8TikOoQIDAQAB";

    public static void startPay(JSONObject jo) {
        try {
            String orderSign = jo.optString("Charging", "");
            String iChannel = jo.optString("ChargingType", "");
            String orderStr = null;
            try {
                // Nubia orders are decrypted with PUBLIC_KEY2 and every other channel with
                // PUBLIC_KEY. A decrypt failure is logged and leaves orderStr null, so the method
                // returns without changing the pending state.
                orderStr = RsaHelper.decrypt(orderSign, iChannel.equals(CHANNEL_NUBIA) ? PUBLIC_KEY2 : PUBLIC_KEY);
            } catch (Exception ex) {
                LOG.e(ex);
            }
            if (orderStr == null) {
                return;
            }
            // State is set before launching so callSignJs can report when the user comes back; an
            // unrecognised channel still sets it but launches nothing.
            mSelectChannel = iChannel;
            mSignToPay = true;
            if (iChannel.equals("weixin")) {
                openWxPay(orderStr);
            } else if (iChannel.equals("alipay")) {
                openUri(orderStr);
            } else if (iChannel.equals(CHANNEL_NUBIA)) {
                openFeePage(orderStr);
            }
        } catch (Throwable th) {
            LOG.E("json", "signToPay error");
        }
    }

    /**
     * The decrypted order string is used as a URI for the system to open. If starting the activity
     * throws, the pending state is cleared so a later callSignJs does nothing.
     */
    public static final void openUri(String url) {
        try {
            Uri uri = Uri.parse(url);
            APP.startActivity(new Intent("android.intent.action.VIEW", uri));
        } catch (Throwable th) {
            mSignToPay = false;
            mSelectChannel = "";
        }
    }

    public static final void openWxPay(String url) {
        Context context = APP.getAppContext();
        IWXAPI api = WxApiHelper.registerWxApi(context);
        // If the app is missing, the user gets a toast, the progress dialog is hidden and no
        // request is sent.
        if (!api.isWXAppInstalled()) {
            APP.showToast(R.string.can_not_support_wx_pay2);
            APP.hideProgressDialog();
            return;
        }
        OpenWebview.Req req = new OpenWebview.Req();
        req.url = url;
        LOG.I("weixin", url);
        api.sendReq(req);
    }

    public static final void openFeePage(String url) {
        NubiaPayHelper.startContract(url);
    }

    public static boolean isWeixinChannel() {
        return mSelectChannel.equals("weixin");
    }

    public static boolean isAlipayChannel() {
        return mSelectChannel.equals("alipay");
    }

    public static String getJsCallback(Uri uri, String scheme) {
        if (uri == null) {
            return "";
        }
        boolean isIreaderUri = !TextUtils.isEmpty(scheme) && scheme.equals("ireader");
        return isIreaderUri ? uri.getQueryParameter("jscallback") : "";
    }

    private static boolean isWebUrl(String url) {
        String callScheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(callScheme) || "https".equalsIgnoreCase(callScheme);
    }

    /**
     * Only the exact value "T" counts; "t", "F" or an absent parameter all mean failure.
     */
    public static boolean isPaySuccess(Uri uri) {
        String isSuccess = uri.getQueryParameter("is_success");
        return "T".equals(isSuccess);
    }

    /**
     * Runs only with a non-null web view and an http(s) callback. The callback page is loaded
     * first; 3000 ms later alipaySign(1) or alipaySign(0) is run, depending on is_success.
     */
    public static void handlePayCallback(final Uri uri, final AbsDownloadWebView webView) {
        String scheme = uri.getScheme();
        String call = getJsCallback(uri, scheme);
        if (TextUtils.isEmpty(call) || webView == null) {
            return;
        }
        if (!isWebUrl(call)) {
            return;
        }
        webView.loadUrl(URL.appendURLParam(call));
        final boolean success = isPaySuccess(uri);
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:alipaySign(" + (success ? 1 : 0) + ")");
            }
        }, 3000L);
    }

    /**
     * Needs both the pending flag and a non-empty channel. With a web view it calls the channel's
     * sign function with 0; without one it sends that channel's broadcast instead.
     */
    public static void callSignJs(AbsDownloadWebView webView) {
        boolean payToSign = mSignToPay;
        if (!payToSign) {
            return;
        }
        String channel = mSelectChannel;
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        if (isWeixinChannel()) {
            if (webView != null) {
                webView.loadUrl("javascript:weixinSign(0)");
            } else {
                sendWxSignBroadcast();
            }
        } else if (isAlipayChannel()) {
            if (webView != null) {
                webView.loadUrl("javascript:alipaySign(0)");
            } else {
                sendAlipaySignBroadcast();
            }
        } else if (mSelectChannel.equals(CHANNEL_NUBIA)) {
            if (webView != null) {
                webView.loadUrl("javascript:nubiaSign(0)");
            } else {
                // Unlike the weixin and alipay broadcasts, this one is limited to a single package
                // through setPackage.
                Intent intent = new Intent("com.torbedor.iReader.RECEIVER_AUTO_PAY_SIGN_NUBIA_WX");
                intent.setPackage("com.vellelor.iReaderNubia");
                APP.getAppContext().sendBroadcast(intent);
            }
        }
        // Cleared after any dispatch, including an unmatched channel, so the same payment is never
        // signalled twice.
        mSignToPay = false;
        mSelectChannel = "";
    }

    private static void sendWxSignBroadcast() {
        Intent intent = new Intent("com.torbedor.iReader.RECEIVER_AUTO_PAY_SIGN_WX");
        APP.getAppContext().sendBroadcast(intent);
    }

    private static void sendAlipaySignBroadcast() {
        Intent intent = new Intent("com.torbedor.iReader.RECEIVER_AUTO_PAY_SIGN_ZHIFUBAO");
        APP.getAppContext().sendBroadcast(intent);
    }

    /**
     * Posts alipaySign to the web view's message queue. The argument is 1 only when there is an
     * ireader jscallback and is_success is "T"; otherwise it is 0. webView must be non-null.
     */
    private static void handleAlipayIntent(Intent intent, final AbsDownloadWebView webView) {
        String scheme = intent.getScheme();
        Uri uri = intent.getData();
        String call = getJsCallback(uri, scheme);
        if (!TextUtils.isEmpty(call)) {
            final boolean success = isPaySuccess(uri);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:alipaySign(" + (success ? 1 : 0) + ")");
                }
            });
        } else {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:alipaySign(0)");
                }
            });
        }
    }
}
