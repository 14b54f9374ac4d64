package app.core;

import org.json.JSONObject;

/**
 * The answer to a chapter's listen-along data request: its data file's address ("body" "url") is
 * downloaded; no answer or no address fails the request.
 */
public class FetchListener implements HttpEventListener {
    private final TwsDataManager mManager;
    private final AudioRequest mRequest;

    public FetchListener(TwsDataManager manager, AudioRequest request) {
        mManager = manager;
        mRequest = request;
    }

    @Override
    public void onHttpEvent(HttpEvent event, int eventType, Object data) {
        if (eventType == 0) {
            mManager.onDataFail(mRequest, TwsDataManager.ERR_NETWORK, "网络请求失败");
            return;
        }
        if (eventType != 5) {
            return;
        }
        String url = null;
        try {
            JSONObject root = new JSONObject(String.valueOf(data));
            JSONObject body = root.optJSONObject("body");
            url = body == null ? null : body.optString("url", null);
        } catch (Exception e) {
            url = null;
        }
        if (url == null || url.length() == 0) {
            mManager.onDataFail(mRequest, TwsDataManager.ERR_EMPTY, "数据为空");
        } else {
            mManager.startDownload(mRequest, url);
        }
    }
}
