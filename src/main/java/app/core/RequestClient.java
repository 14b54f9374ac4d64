package app.core;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.app.URL;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.NetResponse;

import org.json.JSONObject;

import java.util.Map;

/**
 * Sends one signed request and reads the {"code":...,"msg":...} answer into a NetResponse whose
 * body is the whole answer.
 */
public class RequestClient {
    private final String mUrl;
    private final Map<String, String> mParams;
    private final boolean mPost;

    RequestClient(String url, Map<String, String> params, boolean post) {
        mUrl = url;
        mParams = params == null ? new ArrayMap<String, String>() : params;
        mPost = post;
    }

    public void execute(final ApiRequest request, final ResponseCallback callback) {
        HttpChannel channel = new HttpChannel();
        if (request != null) {
            request.attach(channel);
        }
        channel.setOnHttpEventListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpEvent event, int eventType, Object data) {
                if (callback == null || (request != null && request.isCanceled())) {
                    return;
                }
                if (eventType == 0) {
                    NetResponse response = new NetResponse();
                    response.msg = "network error";
                    callback.onFailure(response);
                } else if (eventType == 5) {
                    NetResponse response = new NetResponse();
                    response.body = (String) data;
                    int code = -1;
                    try {
                        JSONObject json = new JSONObject(response.body);
                        code = json.optInt("code", -1);
                        response.msg = json.optString("msg");
                    } catch (Exception e) {
                        response.msg = "bad response";
                    }
                    if (code == 0) {
                        callback.onSuccess(response);
                    } else {
                        callback.onFailure(response);
                    }
                }
            }
        });
        AccountLogin.signWithHash(mParams);
        if (mPost) {
            channel.postWithParams(URL.appendURLParamNoSign(mUrl), mParams);
        } else {
            channel.getUrlString(URL.appendURLParamNoSign(StringUtil.appendParams(mUrl, mParams)));
        }
    }
}
