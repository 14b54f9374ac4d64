package app.core;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The count of the user's new messages, kept for the red dot of the message center. A refresh
 * asks the server for the new messages of each group and keeps their counts (MessageCountManager),
 * which the message centre reads to decide whether to load again.
 */
public class MsgCenterManager {

    private static volatile MsgCenterManager sInstance;

    public static MsgCenterManager getInstance() {
        if (sInstance == null) {
            synchronized (MsgCenterManager.class) {
                if (sInstance == null) {
                    sInstance = new MsgCenterManager();
                }
            }
        }
        return sInstance;
    }

    private int mUnreadCount;
    private long mLastRefresh;

    /**
     * delay below 0 refreshes now.
     */
    public void refresh(int delay) {
        if (delay > 0) {
            IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh(-1);
                }
            }, delay);
            return;
        }
        mLastRefresh = System.currentTimeMillis();
        new MessageRequest().requestString("/zybk/api/message/hasNew", new ActionCallback<String>() {
            @Override
            public void onActionSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject body = json.optJSONObject("body");
                    if (json.optInt("code", -1) != 0 || body == null) {
                        return;
                    }
                    int total = 0;
                    Iterator<String> types = body.keys();
                    while (types.hasNext()) {
                        String type = types.next();
                        JSONObject group = body.optJSONObject(type);
                        if (group != null) {
                            MessageCountManager.getInstance().setUnreadCount(group.optInt("num", 0), type);
                            total += group.optInt("num", 0);
                        }
                    }
                    mUnreadCount = total;
                } catch (Exception e) {
                    LOG.e(e);
                }
            }

            @Override
            public void onActionFailed(String response) {
            }
        });
    }

    public void reset() {
        mUnreadCount = 0;
        mLastRefresh = 0;
    }

    public int getUnreadCount() {
        return mUnreadCount;
    }

    public void setUnreadCount(int count) {
        mUnreadCount = count;
    }
}
