package app.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;

import org.json.JSONObject;

/**
 * Links from other apps: after the scheme comes a command, either base64 JSON
 * ({"Action":..., "Data":{"url":...}}) or a plain address with a url parameter. The page it names
 * opens inside the app.
 */
public class ZyLinkRouter {
    public static void handleTorbedorScheme(Activity activity, Intent intent) {
        open(activity, intent == null ? null : intent.getData());
    }

    public static void handleAndroidScheme(Intent intent) {
        open(null, intent == null ? null : intent.getData());
    }

    private static void open(Activity activity, Uri uri) {
        if (uri == null) {
            return;
        }
        String url = uri.getQueryParameter("url");
        if (url == null) {
            String data = uri.toString();
            int at = data.indexOf("://");
            try {
                JSONObject json = new JSONObject(new String(Base64.decode(data.substring(at + 3), Base64.DEFAULT), "UTF-8"));
                JSONObject payload = json.optJSONObject("Data");
                url = payload == null ? null : payload.optString("url", null);
            } catch (Exception e) {
                return;
            }
        }
        Activity target = activity != null ? activity : APP.getCurrActivity();
        if (target != null && url != null && url.length() > 0) {
            ActivityLauncher.openUrl(target, URL.appendURLParam(url), null);
        }
    }
}
