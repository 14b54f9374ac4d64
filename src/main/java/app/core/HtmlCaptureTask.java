package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONObject;

/**
 * Turns a page into a picture for sharing (JavascriptAction readyCaptureHtml /
 * captureHtmlGeneratedImage). prepare() loads data's "Url" or "Html" into the hidden web view;
 * saveImage() draws the loaded page and stores it in the gallery, then calls data's "Callback"
 * in the page with 1 (saved) or 0.
 */
public class HtmlCaptureTask {
    private final JSONObject data;
    private final WebView webView;

    public HtmlCaptureTask(JSONObject data, WebView webView) {
        this.data = data;
        this.webView = webView;
    }

    public void prepare() {
        if (webView == null || data == null) return;
        String url = data.optString("Url", "");
        if (url.length() > 0) {
            webView.loadUrl(url);
        } else {
            webView.loadDataWithBaseURL(null, data.optString("Html", ""), "text/html", "utf-8", null);
        }
    }

    public void saveImage() {
        if (webView == null) return;
        boolean saved = false;
        try {
            int width = webView.getWidth();
            int height = (int) (webView.getContentHeight() * webView.getResources().getDisplayMetrics().density);
            if (width > 0 && height > 0) {
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                webView.draw(new Canvas(bitmap));
                String title = "capture_" + System.currentTimeMillis();
                saved = MediaStore.Images.Media.insertImage(APP.getAppContext().getContentResolver(), bitmap, title, title) != null;
                bitmap.recycle();
            }
        } catch (Throwable e) {
            LOG.e(e);
        }
        String callback = data == null ? "" : data.optString("Callback", "");
        if (callback.length() > 0) {
            webView.loadUrl("javascript:" + callback + "(" + (saved ? 1 : 0) + ")");
        }
    }
}
