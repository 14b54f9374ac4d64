package app.core;

import com.torbedor.net.HttpChannel;

/** A request of the cloud shelf sent for an account (userName, rgt) to url. */
public abstract class BaseRequest {

    /** Told how the request ended. */
    public interface Callback {
        void onSuccess(Object result);

        void onError(int code);
    }

    public Callback callback;
    public String url;
    public String userName;
    public String rgt;
    public HttpChannel httpChannel = new HttpChannel();

    public BaseRequest(Callback callback, String url, String userName, String rgt) {
        this.callback = callback;
        this.url = url;
        this.userName = userName;
        this.rgt = rgt;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public abstract void execute();

    public void cancel() {
        httpChannel.cancel();
    }
}
