package app.core;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.PATH;

/**
 * Configurations of the shelf's popups, by popup id (e.g. "10", "10oduf"), as the server sent
 * them: each is the address of the page the popup shows.
 */
public class PopupConfigStore {
    private static PopupConfigStore sInstance;

    public static synchronized PopupConfigStore getInstance() {
        if (sInstance == null) {
            sInstance = new PopupConfigStore();
        }
        return sInstance;
    }

    public String getConfig(String id) {
        return SPHelper.getInstance().getString("popup_config_" + id, "");
    }

    public String get(String id) {
        return getConfig(id);
    }

    public void update(String id, String config) {
        SPHelper.getInstance().setString("popup_config_" + id, config);
    }

    public void clear(String id) {
        update(id, "");
    }

    /** Where the popup's images are cached. */
    public String getFilePath(String id) {
        return PATH.getCacheDir() + "popup_" + id;
    }

    /** Shows popup 0 ("10oduf") or 1 ("10"): its page opens over the shelf. */
    public void showPopup(FragmentActivity activity, int type) {
        String url = getConfig(type == 0 ? "10oduf" : "10");
        if (activity != null && !TextUtils.isEmpty(url)) {
            UrlLauncher.open(activity, url, "");
        }
    }
}
