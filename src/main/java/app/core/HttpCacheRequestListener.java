package app.core;

import com.torbedor.net.httpCache.HttpCacheResponseType;
import com.torbedor.net.httpCache.UIHttpCacheEventListener;

/** The end of a cached request: its type (null on failure), its data and where it came from. */
public interface HttpCacheRequestListener {
    void onHttpEvent(HttpCacheRequest request, HttpCacheResponseType type, Object data, UIHttpCacheEventListener.From from);
}
