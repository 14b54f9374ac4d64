/*
 * Installs a process-wide default SSL socket factory for HttpsURLConnection whose TLS context has
 * this class as its only trust manager. Each client or server chain check goes to the platform's
 * default X509 trust manager, looked up again on every call, so certificate validation follows the
 * system trust store. Run trustAllCertificates before opening the connections that should use this
 * factory, because existing connections keep their own.
 */
package cn.dradaria.componentsdk.pay;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 证书校验，交给系统默认的信任管理器
 */
public class TrustAllManager implements X509TrustManager {
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return emptyIssuers;
    }

    private static final X509Certificate[] emptyIssuers = new X509Certificate[0];

    private static TrustManager[] trustManagers;

    //设置默认的主机名校验与SSL工厂
    public static void trustAllCertificates() {
        // The verifier read here is the current default and is set straight back, so host name
        // checking stays as it was.
        HostnameVerifier ignoreHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        HttpsURLConnection.setDefaultHostnameVerifier(ignoreHostnameVerifier);
        // The array is built once and reused, but each call still creates a new SSLContext and
        // replaces the default factory.
        if (trustManagers == null) {
            trustManagers = new TrustManager[]{new TrustAllManager()};
        }
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        // If TLS is not available, sslContext stays null and the existing default factory is kept.
        if (sslContext != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        }
    }

    //系统默认的X509信任管理器
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trust store.
            factory.init((KeyStore) null);
            // Returns the first X509 manager found. Security exceptions are wrapped so that
            // callers see only CertificateException, which matches the check methods.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        defaultTrustManager().checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        defaultTrustManager().checkServerTrusted(chain, authType);
    }

    public boolean acceptClientChain(X509Certificate[] chain) {
        return true;
    }

    public boolean acceptServerChain(X509Certificate[] chain) {
        return true;
    }
}
