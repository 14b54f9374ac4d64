package app.core;

import com.torbedor.net.NetResponse;

/**
 * Answer of a RequestClient request: onSuccess for code 0, onFailure for any other code or a
 * network error (msg says why).
 */
public interface ResponseCallback {
    void onSuccess(NetResponse response);

    void onFailure(NetResponse response);
}
