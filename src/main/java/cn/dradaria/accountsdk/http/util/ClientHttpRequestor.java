/*
 * Sends authenticated HTTP requests through HttpRequestor, encrypting parameters and decrypting
 * replies with a FormatData, which is AesFormatDataImpl by default. doGet, doPost, doGetImage and
 * genGetParmUrl add the auth id to the caller's map and let FormatData replace its contents with
 * the encrypted form. doGet and doPost then decode the reply with the same key and IV. Each send
 * method retries while the result is null or empty, up to the params' retry count, and returns
 * null once the retries run out. doZtePost skips the auth id, the encryption and the decoding, and
 * it sends to a host chosen by server environment.
 */
package cn.dradaria.accountsdk.http.util;

import android.text.TextUtils;

import cn.dradaria.accountsdk.common.SDKLogUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class ClientHttpRequestor {
    public final HttpRequestor mRequestor;
    public final String mAuthId;
    public final String mAuthKey;
    public final String mAuthIv;
    public final HttpRequestorParams mParams;
    public final FormatData mFormatData;

    public ClientHttpRequestor(HttpRequestorParams params, String authId, String authKey,
            String authIv) {
        this(params, new AesFormatDataImpl(), authId, authKey, authIv);
    }

    public ClientHttpRequestor(HttpRequestorParams params, FormatData formatData, String authId,
            String authKey, String authIv) {
        mParams = params;
        // The requestor is built from the same params object that later supplies the retry count.
        mRequestor = new HttpRequestor(params);
        mAuthId = authId;
        mAuthKey = authKey;
        mAuthIv = authIv;
        mFormatData = formatData;
    }

    public ClientHttpRequestor(String authId, String authKey, String authIv) {
        this(new HttpRequestorParams(), authId, authKey, authIv);
    }

    // the auth id also serves as the iv
    public ClientHttpRequestor(String host, FormatData formatData, String authId, String authKey) {
        this(host, formatData, authId, authKey, authId);
    }

    // host is not used
    public ClientHttpRequestor(String host, FormatData formatData, String authId, String authKey,
            String authIv) {
        this(new HttpRequestorParams(), formatData, authId, authKey, authIv);
    }

    public String doGet(String url, Map<String, Object> requestData, Map<String, String> headers)
            throws IOException {
        if (null == requestData) {
            requestData = new HashMap<String, Object>();
        }
        // The caller's map is changed in place. After encodeParms it holds only the encrypted
        // result and the token id, so passing the same map to a second call makes encodeParms
        // throw SecureClientException(1).
        requestData.put(FormatData.AUTH_TOKEN_ID, mAuthId);
        mFormatData.encodeParms(requestData, mAuthKey, mAuthIv);
        HttpRequestorResult result = mRequestor.doGet(url, requestData, headers);
        // Example: with a retry count of 2, at most three requests go out, the first plus two
        // retries. A count of 0 or less allows only the first. Every attempt resends the same
        // encrypted map, and so the same timestamp.
        int i = mParams.getRetryTimes();
        while ((result == null) || (result != null && TextUtils.isEmpty(result.getResult()))) {
            if (i <= 0) {
                // 超过重试次数，返回
                return null;
            }
            SDKLogUtils.d("retrytimes=" + i);
            result = mRequestor.doGet(url, requestData, headers);
            i -= 1;
        }

        String outputData = result.getResult();
        return mFormatData.decodeOuput(outputData, mAuthKey, mAuthIv);
    }

    public byte[] doGetImage(String url, Map<String, Object> requestData,
            Map<String, String> headers) throws IOException {
        if (null == requestData) {
            requestData = new HashMap<String, Object>();
        }
        requestData.put(FormatData.AUTH_TOKEN_ID, mAuthId);
        mFormatData.encodeParms(requestData, mAuthKey, mAuthIv);
        int i = mParams.getRetryTimes();

        byte[] result = mRequestor.doGetImage(url, requestData, headers);
        // An empty array counts as a failure, just like null. The bytes are returned as received,
        // without decoding.
        while ((result == null) || (result != null && result.length == 0)) {
            if (i <= 0) {
                // 超过重试次数，返回
                return null;
            }
            SDKLogUtils.d("retrytimes=" + i);
            result = mRequestor.doGetImage(url, requestData, headers);
            i -= 1;
        }
        return result;
    }

    public String doPost(String url) throws IOException {
        return doPost(url, null);
    }

    public String doPost(String url, Map<String, Object> requestData) throws IOException {
        return doPost(url, requestData, null);
    }

    public String doPost(String url, Map<String, Object> requestData, Map<String, String> headers)
            throws IOException {
        return doPost(url, requestData, null, headers);
    }

    public String doPost(String url, Map<String, Object> requestData, Map<String, File> files,
            Map<String, String> headers) throws IOException {
        if (null == requestData) {
            requestData = new HashMap<String, Object>();
        }
        // The password is replaced by MD5Util.encode of its value before encryption, so the server
        // gets that form inside the ciphertext. A password that is not a String throws
        // ClassCastException.
        if (requestData.containsKey("password")) {
            requestData.put("password", MD5Util.encode((String) requestData.get("password")));
        }
        requestData.put(FormatData.AUTH_TOKEN_ID, mAuthId);
        mFormatData.encodeParms(requestData, mAuthKey, mAuthIv);
        HttpRequestorResult result = process(url, requestData, files, headers);
        int i = mParams.getRetryTimes();
        while ((result == null) || (result != null && TextUtils.isEmpty(result.getResult()))) {
            if (i <= 0) {
                // 超过重试次数，返回
                return null;
            }
            // 重试
            SDKLogUtils.d("retrytimes=" + i);
            result = process(url, requestData, files, headers);
            i -= 1;
        }

        String outputData = result.getResult();
        return mFormatData.decodeOuput(outputData, mAuthKey, mAuthIv);
    }

    public String doZtePost(String path, Map<String, Object> requestData,
            Map<String, File> files, Map<String, String> headers) throws IOException {
        // Unlike doPost, the map goes out as given, without the auth id or encryption, and the
        // reply is returned without decodeOuput.
        String url = getUrlWithZteHost(path);
        HttpRequestorResult result = process(url, requestData, files, headers);
        int i = mParams.getRetryTimes();
        while ((result == null) || (result != null && TextUtils.isEmpty(result.getResult()))) {
            if (i <= 0) {
                // 超过重试次数，返回
                return null;
            }
            // 重试
            SDKLogUtils.d("retrytimes=" + i);
            result = process(url, requestData, files, headers);
            i -= 1;
        }

        return result.getResult();
    }

    private HttpRequestorResult process(String url, Map<String, Object> requestData,
            Map<String, File> files, Map<String, String> headers) throws IOException {
        // A null or empty file map goes through the overload that takes no files.
        if (files == null || files.size() <= 0) {
            return mRequestor.doPost(url, requestData, headers);
        }
        return mRequestor.doPost(url, requestData, files, headers);

    }


    public String genGetParmUrl(String url, Map<String, Object> requestData)
            throws UnsupportedEncodingException {
        if (null == requestData) {
            requestData = new HashMap<String, Object>();
        }
        requestData.put(FormatData.AUTH_TOKEN_ID, getAuthId());
        // The returned URL carries the encrypted parameters, and the map is consumed just as it is
        // in doGet.
        getFormatData().encodeParms(requestData, getAuthKey(), getAuthIv());
        return getRequestor().genGetParmUrl(url, requestData);
    }

    public String getAuthId() {
        return mAuthId;
    }

    public String getAuthKey() {
        return mAuthKey;
    }

    public String getAuthIv() {
        return mAuthIv;
    }

    public FormatData getFormatData() {
        return mFormatData;
    }

    public HttpRequestor getRequestor() {
        return mRequestor;
    }

    private String getUrlWithZteHost(String params) {
        StringBuilder urlBuilder;
        // Environments 0 and 1 select one base host, while 2 and any other value select another.
        switch (HttpApis.getServerEnv()) {
            case 0:
                urlBuilder = new StringBuilder("https://acc-test.account.example");
                break;
            case 1:
                urlBuilder = new StringBuilder("https://acc-test.account.example");
                break;
            case 2:
                urlBuilder = new StringBuilder("https://dc.account.example");
                break;
            default:
                urlBuilder = new StringBuilder("https://dc.account.example");
                break;
        }
        // A slash is added only when the path lacks one, so "api/x" and "/api/x" give the same
        // URL. An empty path throws StringIndexOutOfBoundsException at charAt(0).
        if ('/' != params.charAt(0)) {
            urlBuilder.append('/');
        }
        urlBuilder.append(params);

        return urlBuilder.toString();
    }
}
