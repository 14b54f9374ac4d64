package app.core;

import com.torbedor.net.NetResponse;

import java.util.concurrent.Future;

/** A response still being received; get() waits for it. */
public class PendingResponse {

    private final Future<NetResponse> future;

    public PendingResponse(Future<NetResponse> future) {
        this.future = future;
    }

    public NetResponse get() throws Exception {
        return future.get();
    }

    public void cancel() {
        future.cancel(true);
    }
}
