/*
 * Callback that receives one HTTP request's result from HttpAsyncRequest.
 */
package cn.dradaria.accountsdk.http;

public interface NetResponseListener<T> {
    void onResult(T result);
}
