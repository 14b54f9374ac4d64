package app.core;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;

/**
 * Fetches the audio version of a chapter, by the key of the text chapter; the answer goes to the
 * listener, when there is one.
 */
public class ChapterLoader {
    private PluginRely.HttpChannelContainer mRequest;

    public void loadChapter(String key, final PluginRely.IPluginHttpListener listener) {
        release();
        String url = URL.URL_BASE_PHP + "/api/voice/same?key=" + key;
        mRequest = PluginRely.getUrlString(false, URL.appendURLParam(url), new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int tag, Object msg, Object... objects) {
                if (listener != null) {
                    listener.onHttpEvent(tag, msg, objects);
                }
            }
        }, null);
    }

    public void release() {
        if (mRequest != null && mRequest.channel != null) {
            mRequest.channel.cancel();
        }
        mRequest = null;
    }
}
