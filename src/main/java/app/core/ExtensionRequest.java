package app.core;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.HttpChannel;

/**
 * Asks the server what brought this install (an advertised book, free mode, an activity page),
 * identified by the device's advertising id. The answer is an ExtensionResult.
 */
public class ExtensionRequest {
    // Endpoint not known from the original; chosen beside the other account/user APIs.
    public static final String PATH = "/zyuc/api/extension";

    public interface Callback {
        void onResult(ExtensionResult result);

        void onFail();
    }

    public void request(final Callback callback) {
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(HttpEventSource source, int event, Object data) {
                if (callback == null) return;
                if (event == 5) {
                    ExtensionResult result = null;
                    try {
                        result = JSON.parseObject(String.valueOf(data), ExtensionResult.class);
                    } catch (Exception ignored) {
                    }
                    callback.onResult(result);
                } else if (event == 0) {
                    callback.onFail();
                }
            }
        });
        channel.getUrlString(URL.appendURLParam(URL.URL_BASE_PHP + PATH + "?oaid=" + DeviceInfor.getOaid()));
    }
}
