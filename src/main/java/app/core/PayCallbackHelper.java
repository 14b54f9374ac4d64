/*
 * Drives in-app payment through WeChat, Alipay and a Nubia channel, and reports the outcome back
 * to a web page. signToPay decrypts a signed order from the page's JSON, records the pay type and
 * a pending flag in static fields, and opens the matching payment app or URL. When control
 * returns, the Alipay handlers pass the result to the page's alipaySign JavaScript function.
 * sendPaySignal instead calls weixinSign, alipaySign or nubiaSign, or sends a broadcast when there
 * is no view, and then clears the pending state. The state is static and single, so only one
 * payment is tracked at a time.
 */
package app.core;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.RsaHelper;
import com.torbedor.iReader.ui.view.AbsDownloadWebView;

import org.json.JSONObject;

public class PayCallbackHelper {
    public static final String SCHEME_IREADER = "ireader";
    public static final String PAY_ALIPAY = "alipay";
    public static final String PAY_WEIXIN = "weixin";
    public static final String PAY_NUBIA = "nubia";
    /**
     * Set together with currentPayType in signToPay. Both are cleared by sendPaySignal or by a
     * failed Alipay start.
     */
    public static boolean waitingForPay = false;
    /**
     * Holds PAY_ALIPAY, PAY_WEIXIN, PAY_NUBIA or whatever ChargingType signToPay received; an
     * empty value means nothing is pending.
     */
    public static String currentPayType = "";

    /**
     * Expects a non-null uri. Returns quietly unless the scheme is ireader, its jscallback is an
     * http or https URL, and the view exists.
     */
    public static void handleAlipayCallback(Uri uri, final AbsDownloadWebView view) {
        String scheme = uri.getScheme();
        String callback = getCallbackUrl(uri, scheme);
        if (TextUtils.isEmpty(callback)) {
            return;
        }
        if (!isWebUrl(callback)) {
            return;
        }
        if (view == null) {
            return;
        }
        view.loadUrl(URL.appendURLParam(callback));

        // The callback page loads first and alipaySign runs 3000 ms later; success is 1 only when
        // is_success equals T, so a missing value gives 0.
        final int success = isPaySuccess(uri) ? 1 : 0;
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.loadUrl("javascript:alipaySign(" + success + ")");
            }
        }, 3000);
    }

    public static void handleAlipayIntent(Intent intent, final AbsDownloadWebView view) {
        String scheme = intent.getScheme();
        final Uri uri = intent.getData();

        String callback = getCallbackUrl(uri, scheme);

        // A null data uri yields an empty callback, so the else branch reports 0 without calling
        // isPaySuccess on null.
        if (!TextUtils.isEmpty(callback)) {
            final int success = isPaySuccess(uri) ? 1 : 0;
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.loadUrl("javascript:alipaySign(" + success + ")");
                }
            });
        } else {
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.loadUrl("javascript:alipaySign(0)");
                }
            });
        }
    }

    public static void sendPaySignal(final AbsDownloadWebView view) {
        if (!waitingForPay) {
            return;
        }
        if (TextUtils.isEmpty(currentPayType)) {
            return;
        }

        // The page function is used when a view is given, otherwise a broadcast; a pay type
        // matching none of the three sends nothing but is still cleared below.
        if (isWeixin()) {
            if (view != null) {
                view.loadUrl("javascript:weixinSign(0)");
            } else {
                sendWeixinSignBroadcast();
            }
        } else if (isAlipay()) {
            if (view != null) {
                view.loadUrl("javascript:alipaySign(0)");
            } else {
                sendAlipaySignBroadcast();
            }
        } else if (currentPayType.equals(PAY_NUBIA)) {
            if (view != null) {
                view.loadUrl("javascript:nubiaSign(0)");
            } else {
                Intent it = new Intent("com.torbedor.iReader.RECEIVER_AUTO_PAY_SIGN_NUBIA_WX");
                // setPackage limits delivery of this broadcast to receivers in the named package.
                it.setPackage("com.vellelor.iReaderNubia");
                APP.getAppContext().sendBroadcast(it);
            }
        }

        waitingForPay = false;
        currentPayType = "";
    }

    /**
     * Returns an empty string for a null uri or any scheme other than ireader, and null when an
     * ireader uri has no jscallback parameter; TextUtils.isEmpty covers both.
     */
    public static String getCallbackUrl(Uri uri, String scheme) {
        if (uri == null) {
            return "";
        }

        String callback = "";
        if (!TextUtils.isEmpty(scheme) && scheme.equals(SCHEME_IREADER)) {
            callback = uri.getQueryParameter("jscallback");
        }

        return callback;
    }

    public static boolean isAlipay() {
        return currentPayType.equals(PAY_ALIPAY);
    }

    private static boolean isWebUrl(String url) {
        String urlScheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(urlScheme) || "https".equalsIgnoreCase(urlScheme);
    }

    public static boolean isPaySuccess(Uri uri) {
        String s = uri.getQueryParameter("is_success");
        return "T".equals(s);
    }

    public static boolean isWeixin() {
        return currentPayType.equals(PAY_WEIXIN);
    }

    public static void sendWeixinSignBroadcast() {
        Intent it = new Intent("com.torbedor.iReader.RECEIVER_AUTO_PAY_SIGN_WX");
        APP.getAppContext().sendBroadcast(it);
    }

    public static void sendAlipaySignBroadcast() {
        Intent it = new Intent("com.torbedor.iReader.RECEIVER_AUTO_PAY_SIGN_ZHIFUBAO");
        APP.getAppContext().sendBroadcast(it);
    }

    /**
     * If starting the view intent throws, for example when no app handles the URL, the pending
     * state from signToPay is dropped so sendPaySignal will not report it.
     */
    public static final void startAlipayUrl(String c) {
        try {
            Uri uri = Uri.parse(c);
            APP.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Throwable e) {
            waitingForPay = false;
            currentPayType = "";
        }
    }

    public static final void openNubiaUrl(String c) {
        BrowserHelper.openUrl(c);
    }

    /**
     * Reads Charging and ChargingType, both defaulting to empty, and decrypts Charging with
     * RsaHelper and the embedded key. A decrypt failure is logged and returns before any pending
     * state is set.
     */
    public static void signToPay(JSONObject values) {
        try {
            String pay_order = values.optString("Charging", "");
            String payType = values.optString("ChargingType", "");

            String singedUrl = null;
            try {
                singedUrl = RsaHelper.decrypt(pay_order,
                        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCNmfyIOtU73DFoqN7XHuo9hnBPGVOitnaVf91YNrXwTJLl7pxmRWA0OEd2RWNC/1ajL4Afal4l8kfMMkfLk5ZW884DS6RUiB0rDbvR9B0+3nsEBOfMae7AazP4bj5RlL8SE6trQ/jZqiSa/zHrkAw0viKpIZGB73/4V8GiMITW3QIDAQAB");
            } catch (Exception de) {
                LOG.e(de);
            }

            if (singedUrl == null) {
                return;
            }

            // State is set before the payment app opens so a later sendPaySignal sees it; an
            // unknown pay type still sets it without opening anything.
            currentPayType = payType;
            waitingForPay = true;
            if (payType.equals(PayCallbackHelper.PAY_WEIXIN)) {

                openWeixinPay(singedUrl);
            } else if (payType.equals(PayCallbackHelper.PAY_ALIPAY)) {
                startAlipayUrl(singedUrl);

            } else if (payType.equals(PayCallbackHelper.PAY_NUBIA)) {
                openNubiaUrl(singedUrl);
            }

        } catch (Throwable ex) {
            // Any other error, including one from opening the payment app, is logged and
            // swallowed.
            LOG.E("json", "signToPay error");
        }
    }

    public static final void openWeixinPay(String url) {
        IWXAPI weixinApi = WXApiHelper.getApi(APP.getAppContext());

        // When WeChat is missing, a toast shows and the progress dialog hides, but the pending
        // state set by signToPay stays.
        if (!weixinApi.isWXAppInstalled()) {
            APP.showToast(R.string.can_not_support_wx_pay2);
            APP.hideProgressDialog();
            return;
        }

        // Sends an OpenWebview request carrying the decrypted URL through the WeChat SDK API.
        OpenWebview.Req req = new OpenWebview.Req();
        req.url = url;
        LOG.I("weixin", url);
        weixinApi.sendReq(req);

    }
}
