/*
 * Passes every host name check to the default HttpsURLConnection verifier captured when this class
 * loads.
 */
package cn.dradaria.componentsdk.pay;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class AllHostsVerifier implements HostnameVerifier {
    // 在替换默认校验器之前保存系统的主机名校验器
    private static final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String s, SSLSession sslsession) {
        return defaultVerifier.verify(s, sslsession);
    }
}
