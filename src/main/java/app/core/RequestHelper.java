package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The requests of one screen, cancelled together when it goes.
 */
public class RequestHelper {
    private final List<ApiRequest> mRequests = new ArrayList<ApiRequest>();

    public synchronized void add(ApiRequest request) {
        if (request != null && !mRequests.contains(request)) {
            mRequests.add(request);
        }
    }

    public synchronized void cancelAll() {
        for (ApiRequest request : mRequests) {
            request.cancel();
        }
        mRequests.clear();
    }
}
