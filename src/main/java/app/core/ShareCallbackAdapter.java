package app.core;

import android.webkit.WebView;

import com.torbedor.iReader.Platform.Share.IShareStatus;
import com.torbedor.iReader.Platform.Share.MessageReq;

/**
 * Reports the end of a share started by a web page back to that page, through the page's
 * shareStatus(status, msg) function.
 */
public class ShareCallbackAdapter implements IShareStatus {
    private final WebView webView;

    public ShareCallbackAdapter(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void onShareStatus(MessageReq req, int status, String msg) {
        if (webView == null) return;
        final String js = "javascript:if(window.shareStatus){shareStatus(" + status + ",'"
                + (msg == null ? "" : msg.replace("\\", "\\\\").replace("'", "\\'")) + "')}";
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(js);
            }
        });
    }
}
