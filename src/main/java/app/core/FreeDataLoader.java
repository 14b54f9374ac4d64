package app.core;

import com.torbedor.iReader.app.URL;
import com.torbedor.net.HttpChannel;

import org.json.JSONObject;

/** Fetches the free-reading mode data from the server, and asks it to switch the mode. */
public class FreeDataLoader {
    static final String URL_FREE_INFO = URL.URL_BASE_PHP + "/api/free/info";
    static final String URL_FREE_SET = URL.URL_BASE_PHP + "/api/free/set?mode=";
    /** Event tags of the channel: failed, finished with a text answer. */
    static final int EVENT_ERROR = 0;
    static final int EVENT_FINISH_STRING = 5;

    interface Result {
        void onData(FreeData data);

        void onError(String msg);
    }

    private static void request(String url, final Result result) {
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new HttpEventListener() {
            public void onHttpEvent(HttpEvent event, int tag, Object msg) {
                if (tag == EVENT_ERROR) {
                    result.onError(null);
                } else if (tag == EVENT_FINISH_STRING) {
                    try {
                        JSONObject json = new JSONObject(String.valueOf(msg));
                        if (json.optInt("code", -1) != 0) {
                            result.onError(json.optString("msg"));
                        } else {
                            result.onData(FreeData.parse(json.optJSONObject("body")));
                        }
                    } catch (Exception e) {
                        result.onError(null);
                    }
                }
            }
        });
        channel.getUrlString(URL.appendURLParam(url));
    }

    public void load(final FreeCallbacks.LoadCallback callback) {
        request(URL_FREE_INFO, new Result() {
            @Override
            public void onData(FreeData data) {
                callback.onLoadSuccess(data);
            }

            @Override
            public void onError(String msg) {
                callback.onLoadFail();
            }
        });
    }

    public void loadForMode(int mode, final FreeCallbacks.ModeCallback callback) {
        request(URL_FREE_SET + mode, new Result() {
            @Override
            public void onData(FreeData data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(String msg) {
                callback.onFail(msg);
            }
        });
    }
}
