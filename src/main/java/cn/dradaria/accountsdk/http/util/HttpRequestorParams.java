/*
 * Holds the connection and read timeouts in milliseconds plus a retry count for HttpRequestor. The
 * constructor and setters take seconds and convert them, while the getters return milliseconds.
 */
package cn.dradaria.accountsdk.http.util;

import java.util.concurrent.TimeUnit;

public class HttpRequestorParams {

    public int mConnectTimeout;
    public int mReadTimeout;
    public int mRetryTimes;

    public HttpRequestorParams() {
        // The default is 10 seconds for each timeout, stored as 10000 ms, and no retries.
        mConnectTimeout = (int) TimeUnit.SECONDS.toMillis(10);
        mReadTimeout = (int) TimeUnit.SECONDS.toMillis(10);
        mRetryTimes = 0;
    }

    /**
     * Arguments are in seconds: (5, 30, 2) stores 5000 and 30000 ms. The int cast wraps for values
     * above 2147483 seconds.
     */
    public HttpRequestorParams(int connectTimeout, int readTimeout, int retryTimes) {
        mConnectTimeout = (int) TimeUnit.SECONDS.toMillis(connectTimeout);
        mReadTimeout = (int) TimeUnit.SECONDS.toMillis(readTimeout);
        mRetryTimes = retryTimes;
    }

    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    public int getReadTimeout() {
        return mReadTimeout;
    }

    public int getRetryTimes() {
        return mRetryTimes;
    }

    /**
     * Takes seconds like the constructor, while getConnectTimeout returns milliseconds.
     */
    public void setConnectTimeout(int connectTimeout) {
        mConnectTimeout = (int) TimeUnit.SECONDS.toMillis(connectTimeout);
    }

    public void setReadTimeout(int readTimeout) {
        mReadTimeout = (int) TimeUnit.SECONDS.toMillis(readTimeout);
    }

    public void setRetryTimes(int retryTimes) {
        mRetryTimes = retryTimes;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("connectTimeout:").append(mConnectTimeout).append(" | ").append("readTimeout:").append(mReadTimeout)
                .append(" | ").append("retryTimes:").append(mRetryTimes);
        return sb.toString();
    }

}
