/*
 * Carries the status code and body text that HttpRequestor.fetchResult produces for a response.
 */
package cn.dradaria.accountsdk.http.util;

/**
 * {@link HttpRequestor}的处理结果类 该类完全封装了HTTP的结果返回 ，并且依据其状态码可以直接的获取到结果的相关数据
 * 请依据其状态码决定是否进入下一步的处理流程
 */
public class HttpRequestorResult {

    public int mStatusCode;
    /**
     * Null for statuses 301 to 599; otherwise the body lines joined without line breaks.
     */
    public String mResult;

    public HttpRequestorResult(int mStatusCode, String mResult) {
        this.mStatusCode = mStatusCode;
        this.mResult = mResult;
    }

    /**
     * @return mResult
     */
    public String getResult() {
        return mResult;
    }

    /**
     * @return mStatusCode
     */
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[状态码为:").append(mStatusCode).append("，返回的信息为：").append(mResult).append("]");
        return sb.toString();
    }

}
