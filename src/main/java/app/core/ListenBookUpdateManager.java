package app.core;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.HttpChannel;

/**
 * Asks the server which books the user listens to have new chapters; the asking is allowed again after each start.
 */
public class ListenBookUpdateManager {

    private static volatile ListenBookUpdateManager sInstance;

    public static ListenBookUpdateManager getInstance() {
        if (sInstance == null) {
            synchronized (ListenBookUpdateManager.class) {
                if (sInstance == null) {
                    sInstance = new ListenBookUpdateManager();
                }
            }
        }
        return sInstance;
    }

    public static final String URL_LISTEN_UPDATE = URL.URL_BASE_PHP + "/api/listen/update";
    public static final String KEY_UPDATE = "listen_book_update";

    private volatile boolean mCanRequest;
    private HttpChannel mChannel;

    public void setCanRequestListenBookUpdate(boolean canRequest) {
        mCanRequest = canRequest;
    }

    public synchronized void requestUpdate() {
        if (!mCanRequest || mChannel != null) {
            return;
        }
        mChannel = new HttpChannel();
        mChannel.setOnHttpEventListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpEvent event, int eventType, Object data) {
                if (eventType == HttpChannel.EVENT_STRING) {
                    SPHelperTemp.getInstance().setString(KEY_UPDATE, (String) data);
                }
                synchronized (ListenBookUpdateManager.this) {
                    mChannel = null;
                }
            }
        });
        mChannel.get(URL.appendURLParam(URL_LISTEN_UPDATE + "?usr=" + Account.getInstance().getUserName()));
    }

    /**
     * The answer kept from the last request, or null.
     */
    public String checkUpdate() {
        return SPHelperTemp.getInstance().getString(KEY_UPDATE, null);
    }

    /**
     * Asks again now, whatever the last answer was.
     */
    public void refreshListenUpdate() {
        SPHelperTemp.getInstance().remove(KEY_UPDATE);
        boolean can = mCanRequest;
        mCanRequest = true;
        requestUpdate();
        mCanRequest = can;
    }

    public synchronized void release() {
        if (mChannel != null) {
            mChannel.cancel();
            mChannel = null;
        }
    }
}
