/*
 * Encrypts outgoing request parameters and decrypts replies with AES in CBC mode for the
 * FormatData contract. encodeParms stamps the map with the current time in seconds and flattens
 * every entry into a URL-encoded string via packageParms. It then encrypts that string through
 * Aes128 and replaces the map's contents with the ciphertext plus the auth token id. decodeOuput
 * decrypts a reply and drops its first TIME_STAMP_LENGTH characters. Aes128 pads or cuts key and
 * IV strings to 16 characters, and it turns any cipher failure into an empty string.
 */
package cn.dradaria.accountsdk.http.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class AesFormatDataImpl implements FormatData {

    /**
     * 此方法用于对http请求的数据进行加密
     *
     * @param params  请求的参数
     * @param authkey AESKey
     * @param authiv  加密向量
     */
    @Override
    public void encodeParms(Map<String, Object> params, String authkey, String authiv) {
        // These keys are reserved for this method's output, so a map that has already been through
        // encodeParms is rejected with code 1.
        if (params.containsKey(FORMAT_DATA_TIMESTAMP) || params.containsKey(FORMAT_DATA_RESULT)) {
            throw new SecureClientException(1);
        }
        params.put(FORMAT_DATA_TIMESTAMP, TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));

        String textEncrypt = AesFormatDataImpl.packageParms(params);

        // The token id is read before clear so that it can be sent again in plain form beside the
        // ciphertext. It is also inside the encrypted text, because packageParms ran on the full
        // map.
        String authTokenId = (String) params.get(AUTH_TOKEN_ID);
        params.clear();
        params.put(FORMAT_DATA_RESULT, AesFormatDataImpl.Aes128.encode(textEncrypt, authkey, authiv));
        params.put(AUTH_TOKEN_ID, authTokenId);
    }

    /**
     * 此方法用于对http响应的数据进行解密
     *
     * @param ouputResult AES加密参数
     * @param authkey     AESKey
     * @param authiv      加密向量
     */
    @Override
    public String decodeOuput(String ouputResult, String authkey, String authiv) {
        String result = AesFormatDataImpl.Aes128.decode(ouputResult, authkey, authiv);
        // Aes128.decode returns "" when decryption fails, so a failure arrives here with length 0
        // and throws code 2. Example: a 20-character plaintext returns its last 12 characters.
        if (result.length() < TIME_STAMP_LENGTH) {
            throw new SecureClientException(2);
        }
        String realResult = result.substring(TIME_STAMP_LENGTH);
        return realResult;
    }

    /**
     * 此方法用于用于将服务器需要的请求的map转化成字符串
     *
     * @param params 请求的参数
     */
    public static String packageParms(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        Set<Entry<String, Object>> es = params.entrySet();
        Iterator<Entry<String, Object>> it = es.iterator();
        while (it.hasNext()) {
            Entry<String, Object> entry = it.next();
            String k = entry.getKey();
            Object v = entry.getValue();
            try {
                // Each collection element becomes its own pair under the same key, and the map's
                // iteration order is kept. Example: {a=[1,2], b=null} yields "a=1&a=2&b=". Keys
                // are written unencoded.
                if (v instanceof Collection<?>) {
                    Collection<?> cs = (Collection<?>) v;
                    boolean isf = true;
                    for (Object collV : cs) {
                        if (isf) {
                            isf = false;
                        } else {
                            sb.append("&");
                        }
                        sb.append(k);
                        sb.append("=");
                        sb.append(URLEncoder.encode(collV.toString(), "UTF-8"));
                    }
                } else {
                    if (null == v) {
                        v = "";
                    }
                    sb.append(k);
                    sb.append("=");
                    sb.append(URLEncoder.encode(v.toString(), "UTF-8"));
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (it.hasNext()) {
                sb.append("&");
            }
        }
        return sb.toString();
    }

    public static class Aes128 {
        public final static AesCbc128 AES = new AesCbc128();

        /**
         * @param data     待解密数据
         * @param authKey  AESKey
         * @param authIvps 加密向量
         * @return 返回解密后的数据
         */
        public static String decode(String data, String authKey, String authIvps) {

            String authKeyData = formatAuthInfo(authKey);
            String authIvpsData = formatAuthInfo(authIvps);

            try {
                return Aes128.AES.cbcDecrypt(authKeyData, authIvpsData, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        /**
         * @param data     待加密数据
         * @param authKey  AESKey
         * @param authIvps 加密向量
         * @return 返回加密后的数据
         */
        public static String encode(String data, String authKey, String authIvps) {
            String authKeyData = formatAuthInfo(authKey);
            String authIvpsData = formatAuthInfo(authIvps);

            try {
                return Aes128.AES.cbcEncrypt(authKeyData, authIvpsData, data);
            } catch (Exception e) {
                e.printStackTrace();

            }
            return "";
        }

        public final static int AUTH_INFO_LENGTH = 16;
        public final static int AUTH_SUFFIX_CODE = 0;

        /**
         * @param str AESKey或者加密向量
         * @return 数据加密前的整理
         */
        public static String formatAuthInfo(String str) {
            int authInfoLength = str.length();
            if (authInfoLength > AUTH_INFO_LENGTH) {
                return str.substring(0, AUTH_INFO_LENGTH);
            } else if (authInfoLength < AUTH_INFO_LENGTH) {
                int suffix = AUTH_INFO_LENGTH - authInfoLength;
                // Example: "abc" gives a suffix of 13, and String.format("%013d", 0) yields
                // thirteen zeros, so the result is 16 characters. An empty string becomes sixteen
                // zeros, and null throws at length().
                return str + String.format("%0" + suffix + "d", AUTH_SUFFIX_CODE);
            }
            return str;

        }
    }

}
