package com.torbedor.iReader.plugin.search;

/**
 * The answer of a request the search plugin made through the app.
 */
public interface IHttpEvent {
    void onHttpEventSuccess(Object result);

    void onHttpEventError(int code, String message);
}
