package app.core;

import com.torbedor.net.HttpChannel;

/**
 * A request of the cloud shelf: url posted with the body sa, whose answer comes back as bytes
 * (event 6) or an error (event 0) to the listener a subclass sets on httpChannel in execute().
 * url_view is the page that shows the result, kept for the subclass.
 */
public abstract class CloudHttpTask {
    public final Channel httpChannel = new Channel();
    public final Request request;
    public final HttpEventListener taskListener;
    private volatile boolean active = true;

    public CloudHttpTask(HttpEventListener taskListener, String url, String sa, String url_view) {
        this.taskListener = taskListener;
        this.request = new Request(url, sa, url_view);
    }

    public abstract void execute();

    public boolean isActive() {
        return active;
    }

    public void cancel() {
        active = false;
        httpChannel.channel.cancel();
    }

    public static class Request {
        public final String url;
        public final String body;
        public final String viewUrl;

        public Request(String url, String body, String viewUrl) {
            this.url = url;
            this.body = body;
            this.viewUrl = viewUrl;
        }
    }

    /** HttpChannel that reports to an HttpEventListener. */
    public static class Channel {
        public final HttpChannel channel = new HttpChannel();

        public void setOnHttpEventListener(final HttpEventListener listener) {
            channel.setOnHttpEventListener(new OnHttpEventListener() {
                @Override
                public void onHttpEvent(HttpEventSource source, int event, Object data) {
                    if (listener != null) listener.onHttpEvent(null, event, data);
                }
            });
        }

        public void send(Request request) {
            byte[] body = request.body == null ? new byte[0] : request.body.getBytes(java.nio.charset.Charset.forName("UTF-8"));
            channel.sendBytes(request.url, body);
        }
    }
}
