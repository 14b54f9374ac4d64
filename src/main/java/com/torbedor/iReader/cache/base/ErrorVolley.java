package com.torbedor.iReader.cache.base;

/**
 * Why an image request failed; mCacheKey tells which request it was.
 */
public class ErrorVolley extends Exception {

    public final NetworkResponse networkResponse;
    public String mCacheKey;

    public ErrorVolley() {
        networkResponse = null;
    }

    public ErrorVolley(NetworkResponse response) {
        networkResponse = response;
    }

    public ErrorVolley(String exceptionMessage) {
        super(exceptionMessage);
        networkResponse = null;
    }

    public ErrorVolley(String exceptionMessage, Exception reason) {
        super(exceptionMessage, reason);
        networkResponse = null;
    }

    public ErrorVolley(Throwable cause) {
        super(cause);
        networkResponse = null;
    }
}
