package app.core;

import com.torbedor.net.HttpChannel;

/**
 * Events of an HttpChannel: 0 failure, 5 text body, 6 binary body, 7 file downloaded, 10
 * headers. A listener takes the channel as whichever of its types it needs by overriding that
 * method; the others do nothing.
 */
public abstract class OnHttpEventListener {

    public void onHttpEvent(HttpEventSource source, int event, Object data) {
    }

    public void onHttpEvent(BaseHttpChannel channel, int event, Object data) {
    }

    public void onHttpEvent(HttpTask task, int event, Object data) {
    }

    public final void dispatch(HttpChannel channel, HttpEventSource source, int event, Object data) {
        onHttpEvent(source, event, data);
        onHttpEvent((BaseHttpChannel) channel, event, data);
        onHttpEvent((HttpTask) channel, event, data);
    }
}
