/*
 * Builds and sends HTTP requests through HttpURLConnection. Relative API paths get a host prefix
 * chosen by the server environment, and parameters are joined into a query or form string. Each
 * connection takes its timeouts from the shared HttpRequestorParams, plus any caller headers.
 * doGet and doGetImage append the parameter string to the URL; doPost writes it as the body, and
 * the four-argument doPost writes a multipart body of form fields and files. Text responses come
 * back from fetchResult as an HttpRequestorResult and images from fetchImageResult as bytes. The
 * POST paths also add device headers through addHeadMap, whose ROM version is cached in a static
 * field.
 */
package cn.dradaria.accountsdk.http.util;

import android.os.Build;

import cn.dradaria.accountsdk.common.SDKLogUtils;
import cn.dradaria.accountsdk.http.HeaderConstants;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class HttpRequestor {

    /**
     * Base multipart boundary; each multipart request appends 32 random hex digits so the boundary
     * differs per request.
     */
    public static final String BOUNDARY = "----BOUNDARY";
    /**
     * CRLF and the "--" prefix build the multipart framing: a part opens with "--" + boundary +
     * CRLF, and the body closes with "--" + boundary + "--" + CRLF.
     */
    public static final String POST_NEW_LINE = "\r\n";
    public static final String POST_BODY_APPEND = "--";

    /**
     * Responses with a status at or above this value are read from the error stream instead of the
     * input stream.
     */
    public static final int ERROR_CODE = 600;
    public static String mDeviceId;
    /**
     * Cache for getRomVersion; it stays null until the first call and is then reused for the life
     * of the process.
     */
    public static String mRomVersion;
    /**
     * Charset used to URL-encode parameters, encode POST bodies and fill the Accept-Charset
     * header; setCharset replaces it for later requests.
     */
    public String mCharset = "utf-8";
    public HttpRequestorParams mRequestParms;

    /**
     * A null argument falls back to default params with 10 second timeouts, so openConnection can
     * read timeouts from mRequestParms without a null check.
     */
    public HttpRequestor(HttpRequestorParams requestParms) {
        if (null == requestParms) {
            mRequestParms = new HttpRequestorParams();
        } else {
            mRequestParms = requestParms;
        }
    }

    public HttpRequestor() {
        this(null);
    }

    /**
     * Adds the device and SDK headers to the given map in place and returns that same map.
     * Existing entries under these names are overwritten, and the map must be non-null and
     * mutable.
     */
    private Map<String, String> addHeadMap(Map<String, String> headMap) {
        SDKLogUtils.d("add header params");
        headMap.put("X-Nubia-SysVer", Build.DISPLAY);// 系统版本号
        headMap.put("X-Nubia-RomVer", getRomVersion());
        headMap.put("X-Nubia-UniqueId", HeaderConstants.getUniqueId());// 设备Id
        headMap.put("X-Nubia-Model", Build.DEVICE);
        headMap.put("X-Nubia-ApkVer", HttpApis.DEVICE_INFO_MAP.get("apk_version"));
        headMap.put("X-Nubia-SdkVer", "1.1.0");
        return headMap;
    }

    /**
     * Reads the whole response body into a byte array through a 1 KB buffer. Returns null for a
     * status above 300 or when reading throws. The finally block closes the streams and
     * disconnects on every path, including the early null return.
     */
    private byte[] fetchImageResult(HttpURLConnection conn) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] inputBuffer = null;
        int responseCode;
        InputStream is = null;
        try {
            responseCode = conn.getResponseCode();
            // Redirects such as 301 and all error statuses give null instead of a body.
            if (responseCode > 300) {
                return null;
            }
            if (responseCode >= ERROR_CODE) {
                is = conn.getErrorStream();
            } else {
                is = conn.getInputStream();
            }
            int len = 0;
            byte[] buf = new byte[1024];
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            inputBuffer = bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            bos.close();
            if (null != is) {
                is.close();
            }
            conn.disconnect();
        }
        return inputBuffer;
    }

    /**
     * Returns the status code with the body text for statuses up to 300 or from 600 up; statuses
     * 301 to 599 give the code with a null body. Lines are joined without their line breaks, so a
     * body "a\nb" becomes "ab". Returns null if reading fails, and disconnects once the body has
     * been read.
     */
    private HttpRequestorResult fetchResult(HttpURLConnection conn) throws IOException {        
        BufferedReader br = null;
        InputStream is = null;
        int responseCode = conn.getResponseCode();
        if (responseCode >= ERROR_CODE || responseCode <= 300) {

            StringBuilder resultBuffer = new StringBuilder();
            try {
                if (responseCode >= ERROR_CODE) {
                    is = conn.getErrorStream();
                } else {
                    is = conn.getInputStream();
                }
                // InputStreamReader without a charset argument decodes with the platform default
                // charset, not mCharset.
                br = new BufferedReader(new InputStreamReader(is));
                String line;
                while ((line = br.readLine()) != null) {
                    resultBuffer.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                if (null != is) {
                    is.close();
                }
                if (null != br) {
                    br.close();

                }
                conn.disconnect();
            }
            SDKLogUtils.d("fetchResult resultBuffer.toString()："+resultBuffer.toString());
            return new HttpRequestorResult(responseCode, resultBuffer.toString());
        } else {
            return new HttpRequestorResult(responseCode, null);
        }
    }

    /**
     * 拼接请求参数，isGet 为 true 时使用成员变量 mCharset 对参数进行URL encode
     */
    private String genParmsString(boolean isGet, Map<String, Object> parms) throws UnsupportedEncodingException {
        // Collection values expand into repeated pairs, so {ids=[1,2], q="a b"} gives
        // "ids=1&ids=2&q=a+b" when encoding, in the map's iteration order. Keys are never encoded.
        // A null map gives an empty string. A null scalar value throws NullPointerException when
        // encoding and is appended as "null" when not.
        StringBuilder sb = new StringBuilder();

        if (null != parms) {
            for (Iterator<Map.Entry<String, Object>> itor = parms.entrySet().iterator(); itor.hasNext();) {
                Map.Entry<String, Object> entry = itor.next();
                String key = entry.getKey();
                Object value = entry.getValue();
                if (value instanceof Collection) {
                    Object[] values = ((Collection<?>) value).toArray();
                    for (int i = 0; i < values.length; i++) {
                        String v = values[i].toString();
                        if (isGet) {
                            v = URLEncoder.encode(v, mCharset);
                        }
                        sb.append(key).append("=").append(v);
                        if (i + 1 < values.length) {
                            sb.append("&");
                        }
                    }
                } else {
                    if (isGet) {
                        value = URLEncoder.encode(value.toString(), mCharset);
                    }
                    sb.append(key).append("=").append(value);
                }
                SDKLogUtils.d("genParmsString key："+key+",value:"+value);
                if (itor.hasNext()) { // 判定是否是最后一个参数，如果不是 则加 "&" 分隔符
                    sb.append("&");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Produces 32 lowercase hex digits from a random UUID with its dashes removed; it makes each
     * multipart boundary unique.
     */
    private String genUniqueId() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * 将当前环境的服务器地址与API接口的相对地址拼接
     */
    private String genUrlWithHost(String url) {
        StringBuilder sb = null;
        // Environments 0, 1 and 2 select the dev, test and production hosts; any other value falls
        // back to production.
        switch (HttpApis.getServerEnv()) {
        case 2:
            sb = new StringBuilder("https://api.vendor.example");
            break;
        case 0:
            sb = new StringBuilder("https://api-dev.vendor.example");
            break;

        case 1:
            sb = new StringBuilder("https://api-test.vendor.example");
            break;
        default:
            sb = new StringBuilder("https://api.vendor.example");
            break;
        }
        // A slash is added only when the path lacks one, so "user/info" and "/user/info" both
        // become host + "/user/info". An empty url throws StringIndexOutOfBoundsException.
        if ('/' != url.charAt(0)) {
            sb.append('/');
        }
        sb.append(url);

        return sb.toString();
    }

    /**
     * Builds "<ui version>_<Android release>" once and caches it in mRomVersion; when the property
     * can't be read it becomes "unknown_" plus the release. It is not synchronized, so concurrent
     * first calls may each compute it.
     */
    public static String getRomVersion() {
        if (null != mRomVersion) {
            return mRomVersion;
        }
        String uiVersion = getUiVersion();
        try {
            uiVersion = uiVersion + "_" + Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mRomVersion = uiVersion;
    }

    /**
     * Calls the hidden SystemProperties.get through reflection. It returns "unknown" when the
     * class or method is missing or the call throws, and "unknown" is also passed as the
     * property's default.
     */
    public static String getUiVersion() {
        Method methodGet;
        Class<?> clazz;
        String uiStr = "unknown";
        try {
            // use reflect get system property
            clazz = Class.forName("android.os.SystemProperties");
            if (null != clazz) {
                methodGet = clazz.getDeclaredMethod("get", new Class[] { String.class, String.class });
                uiStr = (String) methodGet.invoke(clazz, new Object[] { "ro.build.rom.internal.id", "unknown" });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SDKLogUtils.e("getUiVersion:"+uiStr);
        return uiStr;
    }

    private URLConnection openConnection(URL url) throws IOException {
        return url.openConnection();
    }

    /**
     * GET without caller headers; see the three-argument overload.
     */
    public HttpRequestorResult doGet(String url, Map<String, Object> parms) throws IOException {

        return doGet(url, parms, null);
    }


    /**
     * The host is always prefixed, so url must be a relative path. Parameters are URL-encoded and
     * appended after '?'. Unlike doPost, this does not add the device headers.
     */
    public HttpRequestorResult doGet(String url, Map<String, Object> parms, Map<String, String> headerMap)
            throws IOException {
        url = genUrlWithHost(url);

        String parmsStr = genParmsString(true, parms);
        if (parmsStr.length() > 0) {
            url = url + "?" + parmsStr;
        }
        SDKLogUtils.d("http[url]:" + url);
        HttpURLConnection conn = openConnection(url, headerMap);
        conn.setRequestMethod("GET");
        return fetchResult(conn);
    }

    /**
     * Builds the same request as doGet but returns the raw body bytes, or null for a status above
     * 300 or a read failure.
     */
    public byte[] doGetImage(String url, Map<String, Object> parms, Map<String, String> headerMap) throws IOException {
        url = genUrlWithHost(url);
        String parmsStr = genParmsString(true, parms);
        if (parmsStr.length() > 0) {
            url = url + "?" + parmsStr;
        }
        SDKLogUtils.d("http[getimage-url]:" + url);
        HttpURLConnection conn = openConnection(url, headerMap);
        conn.setRequestMethod("GET");
        return fetchImageResult(conn);
    }

    /**
     * Form POST without caller headers; the three-argument overload still adds the device headers.
     */
    public HttpRequestorResult doPost(String url, Map<String, Object> parms) throws IOException {
        return doPost(url, parms, null);
    }


    // 打开连接并设置超时与请求头
    private HttpURLConnection openConnection(String url, Map<String, String> headMap) throws IOException {
        // Timeouts are in milliseconds, as HttpRequestorParams stores them. Caller headers are
        // applied last, so an Accept-Charset or Connection entry in headMap replaces the defaults
        // set here.
        HttpURLConnection conn = (HttpURLConnection) openConnection(new URL(url));
        conn.setConnectTimeout(mRequestParms.getConnectTimeout());
        conn.setReadTimeout(mRequestParms.getReadTimeout());
        conn.setRequestProperty("Accept-Charset", mCharset);
        conn.setRequestProperty("Connection", "keep-alive");

        if (null != headMap) {
            for (Map.Entry<String, String> entry : headMap.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        return conn;
    }

    /**
     * Absolute http or https URLs are used as given; anything else is treated as a path on the
     * environment host. A caller's headerMap is changed in place by the Content-Length and device
     * headers. Returns null if writing the body fails, otherwise the fetchResult outcome.
     */
    public HttpRequestorResult doPost(String url, Map<String, Object> parms, Map<String, String> headerMap)
            throws IOException {
        if ((url.startsWith("http://")) || (url.startsWith("https://"))) {

        } else {
            url = genUrlWithHost(url);
        }
        SDKLogUtils.d("http[url]:" + url);
        OutputStream os = null;
        String parameterStr;
        // This is a substring match, so any URL containing either host prefix is sent unencoded.
        if (url.contains("https://paas-test.partner.example")||url.contains("https://paas.partner.example")){
             parameterStr = genParmsString(false, parms); // 这些地址的参数不做urlencode
        }else {
             parameterStr = genParmsString(true, parms);
        }
        SDKLogUtils.d("HttpRequestor", "parameterStr = " + parameterStr);
        if (headerMap == null) {
            headerMap = new HashMap<String, String>();
        }
        // Content-Length counts bytes in mCharset, not characters: two Chinese characters count 6
        // bytes in UTF-8. It has to match what the writer below emits.
        headerMap.put("Content-Length", String.valueOf(parameterStr.getBytes(mCharset).length));
        headerMap = addHeadMap(headerMap);
        // 打印headermap的值
        for(Map.Entry<String, String> entry : headerMap.entrySet()){
            SDKLogUtils.d("headerMap", "key = " + entry.getKey()+" and value = " + entry.getValue());
        }
        HttpURLConnection conn = openConnection(url, headerMap);
        // Output mode and method must be set before getOutputStream, which opens the connection.
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        try {
            os = conn.getOutputStream();
            OutputStreamWriter ow = new OutputStreamWriter(os, mCharset);
            ow.write(parameterStr);
            // The writer buffers encoded characters, and the finally block closes only the raw
            // stream, so the body must be flushed here first.
            ow.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (null != os) {
                os.close();
            }
        }
        return fetchResult(conn);
    }

    /**
     * 提供文件上传接口
     * 
     * @param urlStr
     *            请求的URL地址
     * @param parmsMap
     *            请求的普通参数
     * @param filesMap
     *            上传的文件，key 为参数名
     * @param headerMap
     *            http请求的其他头信息
     */
    public HttpRequestorResult doPost(String urlStr, Map<String, Object> parmsMap, Map<String, File> filesMap,
            Map<String, String> headerMap) throws IOException {
        // An empty or null filesMap throws IllegalArgumentException before any connection is
        // opened.
        if (null == filesMap || filesMap.size() == 0) {
            throw new IllegalArgumentException(" The filesMap need at least one file!");
        }
        SDKLogUtils.d("doPost url:" + urlStr);
        if ((urlStr.startsWith("http://")) || (urlStr.startsWith("https://"))) {

        } else {
            urlStr = genUrlWithHost(urlStr);
        }
        SDKLogUtils.d("http[url]:" + urlStr);
        OutputStream out = null;
        // A newly created header map gets Accept-Charset from mCharset, and a caller map without
        // it also falls back to mCharset; this charset encodes the text parts of the body.
        if (headerMap == null) {
            headerMap = new HashMap<String, String>();
            headerMap.put("Accept-Charset", mCharset);
        }
        String charset = headerMap.get("Accept-Charset");
        if (charset == null) {
            charset = mCharset;
        }
        // For example "----BOUNDARY" followed by 32 hex digits. The same value must appear in the
        // Content-Type header and in every part delimiter.
        final String BOUNDARY_X = BOUNDARY + genUniqueId();
        headerMap.put("Content-Type", "multipart/form-data; boundary=" + BOUNDARY_X);
        headerMap = addHeadMap(headerMap);
        // 打印headermap的值
        for(Map.Entry<String, String> entry : headerMap.entrySet()){
            SDKLogUtils.d("headerMap", "key = " + entry.getKey()+" and value = " + entry.getValue());
        }
        HttpURLConnection conn = openConnection(urlStr, headerMap); // 基本信息在这一步已经确定
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        // Chunked streaming in 1 MB chunks sends the body without a known Content-Length, so
        // HttpURLConnection does not buffer whole files in memory first.
        conn.setChunkedStreamingMode(1024 * 1024);
        try {
            out = conn.getOutputStream();

            // 1：写入普通参数
            if (null != parmsMap && parmsMap.size() > 0) {
                // All fields are buffered together and written in a single call; each value is
                // written through its string form. The buffer starts with CRLF, so the body opens
                // with an empty line before the first delimiter.
                StringBuffer strBuf = new StringBuffer(POST_NEW_LINE);
                for (Map.Entry<String, Object> entry : parmsMap.entrySet()) {
                    strBuf.append(POST_BODY_APPEND).append(BOUNDARY_X).append(POST_NEW_LINE); // 每个参数以 --BOUNDARY开始
                    strBuf.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append('"')
                            .append(POST_NEW_LINE).append(POST_NEW_LINE);// 每个参数的键与值以回车分开，
                    strBuf.append(entry.getValue()).append(POST_NEW_LINE);// 以回车与其他数据分开
                }
                SDKLogUtils.d("HttpRequestor", "parmsStr = " + strBuf.toString());
                out.write(strBuf.toString().getBytes(charset));
            }

            // 2：写入文件
            if (null != filesMap && filesMap.size() > 0) {
                final int MAX_BUFFER_SIZE = 100 * 1024;
                byte[] tmpBuf;
                FileInputStream fis;
                DataInputStream dis;
                for (Map.Entry<String, File> entry : filesMap.entrySet()) {
                    File file = entry.getValue();
                    // A missing path or a directory throws SecureClientException with code 5.
                    if (!file.exists() || !file.isFile()) {
                        throw new SecureClientException(5, file.getAbsolutePath()
                                + "并不是一个合法的文件");
                    }
                    // The filename parameter carries the file's absolute path, and every file is
                    // labelled application/octet-stream.
                    String headerStr = new StringBuffer()
                            .append(POST_BODY_APPEND).append(BOUNDARY_X).append(POST_NEW_LINE)
                            .append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append('\"')
                            .append("; filename=\"").append(file.getAbsolutePath()).append('\"').append(POST_NEW_LINE)
                            .append("Content-Type:").append("application/octet-stream").append(POST_NEW_LINE)
                            .append(POST_NEW_LINE).toString();

                    out.write(headerStr.getBytes(charset));
                    fis = null;
                    dis = null;
                    try {
                        fis = new FileInputStream(file);
                        dis = new DataInputStream(fis);
                        int byteRead = 0;
                        // Copies the file in 100 KB reads; CRLF after the data separates it from
                        // the next delimiter.
                        tmpBuf = new byte[MAX_BUFFER_SIZE];
                        while ((byteRead = dis.read(tmpBuf)) != -1) {
                            out.write(tmpBuf, 0, byteRead);
                        }
                        out.write(POST_NEW_LINE.getBytes(charset));
                    } finally {
                        if (null != fis) {
                            fis.close();
                        }
                        if (null != dis) {
                            dis.close();
                        }
                    }
                }
            }

            // 3：写入结束标志

            byte[] endFlag = new StringBuffer(POST_BODY_APPEND).append(BOUNDARY_X)
                    .append(POST_BODY_APPEND).append(POST_NEW_LINE).toString().getBytes(charset);
            // The closing delimiter follows all parts, and flush pushes the last data out before
            // the stream is closed.
            out.write(endFlag);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (null != out) {
                out.close();
            }
        }
        return fetchResult(conn);
    }

    /**
     * Builds the same URL that doGet would request, without opening a connection; the catch only
     * rethrows the exception unchanged.
     */
    public String genGetParmUrl(String url, Map<String, Object> parms) throws UnsupportedEncodingException {
        url = genUrlWithHost(url);
        String parmsStr = null;
        try {
            parmsStr = genParmsString(true, parms);
        } catch (UnsupportedEncodingException e) {
            throw e;
        }
        if (parmsStr.length() > 0) {
            url = url + "?" + parmsStr;
        }
        SDKLogUtils.d("http[get-url]:" + url);
        return url;
    }

    /**
     * @return mCharset
     */
    public String getCharset() {
        return mCharset;
    }

    /**
     * @param mCharset
     *            the mCharset to set
     */
    public void setCharset(String mCharset) {
        // Applies to later requests only. An unsupported charset name makes encoding throw
        // UnsupportedEncodingException.
        this.mCharset = mCharset;
    }

}
