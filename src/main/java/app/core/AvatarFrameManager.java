/*
 * Fetches avatar-frame data over HTTP, keeps the parsed result in memory and persists the raw JSON
 * string under AvatarFrameStore's cache key. requestFrames passes a successful reply to saveData
 * and then notifies the registered listener. getData prefers the persisted string, re-parsing it
 * on each call and replacing the in-memory value, and falls back to the in-memory value when
 * nothing is persisted. saveData, clearData and getData take the same lock around the shared data
 * field. clearData resets only the in-memory value, so a later getData still returns the persisted
 * copy if one exists.
 */
package app.core;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.HttpChannel;

import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class AvatarFrameManager {
    public static volatile AvatarFrameManager instance;

    /**
     * Double-checked locking; the volatile field makes the instance built inside the synchronized
     * block visible to threads that skip the lock.
     */
    public static AvatarFrameManager getInstance() {
        if (instance == null) {
            synchronized(AvatarFrameManager.class) {
                if (instance == null) {
                    instance = new AvatarFrameManager();
                }
            }
        }
        return instance;
    }

    public CachedValue data = new CachedValue();
    /**
     * Guards reads and replacement of data together with the persisted copy.
     */
    public ReentrantLock lock = new ReentrantLock();

    public MineRely.IRequestListener requestListener;

    public void requestFrames() {
        HttpChannel ch = new HttpChannel();
        ch.setOnHttpEventListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpEvent event, int arg, Object msg) {
                // Only event 5 is handled, and its msg is taken as the response body string.
                // Because code defaults to "-1" when absent, a body without it is ignored.
                if (arg == 5) {
                    String body = (String)msg;
                    try {
                        JSONObject json = new JSONObject(body);
                        String code = json.optString("code","-1");
                        if("0".equals(code)) {
                            JSONObject data  = json.optJSONObject("data");
                            // Only the "data" object is kept, turned back into a string so the
                            // same text is both parsed and persisted. A parse failure is logged
                            // and nothing is saved.
                            saveData(data.toString());
                            if (requestListener != null) {
                                requestListener.onLoadComplete();
                            }
                        }
                    }catch (Exception e) {
                        LOG.e(e);
                    }
                }
            }
        });
        ch.getUrlString(URL.appendURLParam(URL.URL_AVATAR_FRAME));
    }

    public void clearData() {
        lock.lock();
        try {
            data.reset();
        }finally {
            lock.unlock();
        }
    }

    public void saveData(String json) {
        lock.lock();
        try {
            data = AvatarFrameStore.parse(json);
            SPHelperTemp.getInstance().setString(AvatarFrameStore.getCacheKey(), json);
        }finally {
            lock.unlock();
        }
    }

    /**
     * The lock is held across the read, the parse and the assignment, so a concurrent saveData
     * cannot interleave with them.
     */
    public CachedValue getData() {
        lock.lock();
        CachedValue result;
        try {
            String cached = SPHelperTemp.getInstance().getString(AvatarFrameStore.getCacheKey(), "");
            if (!TextUtils.isEmpty(cached)) {
                result = AvatarFrameStore.parse(cached);
                data = result;
            } else {
                result = data;
            }
        }finally {
            lock.unlock();
        }
        return result;
    }

    public void setRequestListener(MineRely.IRequestListener listener) {
        requestListener = listener;
    }
}
