package app.core;

import android.os.Bundle;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.Observable;
import java.util.Observer;

/**
 * Runs an action of the new-user gift for a plugin: the bundle names it ("action") and its
 * parameters ("params", a query); the server's answer goes to the observer (null on failure).
 */
public class NewUserGiftRepository extends Observable {
    private static NewUserGiftRepository sInstance;

    public static synchronized NewUserGiftRepository getInstance() {
        if (sInstance == null) {
            sInstance = new NewUserGiftRepository();
        }
        return sInstance;
    }

    public void execute(Bundle bundle, final Observer observer) {
        String action = bundle.getString("action", "");
        String params = bundle.getString("params", "");
        String url = URL.URL_BASE_PHP + "/api/newuser/gift/" + action + (params.length() == 0 ? "" : "?" + params);
        PluginRely.getUrlString(false, URL.appendURLParam(url), new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int tag, Object msg, Object... objects) {
                if (observer == null) {
                    return;
                }
                if (tag == PluginRely.HTTP_EVENT_ON_FINISH_STRING) {
                    observer.update(NewUserGiftRepository.this, msg);
                } else if (tag == PluginRely.HTTP_EVENT_ON_ERROR) {
                    observer.update(NewUserGiftRepository.this, null);
                }
            }
        }, null);
    }
}
