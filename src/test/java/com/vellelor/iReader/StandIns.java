package com.vellelor.iReader;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.stub.AppServer;
import com.zendalia.ssp.base.core.common.ConstantPool;
import com.torbedor.nocket.server.NocketGateway;
import com.zendalia.ssp.stub.AdServer;

import java.io.IOException;

import cn.dradaria.neopush.server.NeoPushServer;
import cn.dradaria.oauthsdk.server.OAuthServer;
import cn.dradaria.upgrade.server.UpgradeServer;

/**
 * The stand-in servers as the start runs them on loopback, each setting pointed at its server
 * before the app reads it. They run once per JVM: the app reads its server's address once, and
 * Robolectric may load this class again for another sandbox, so the running app server is kept
 * in the system properties.
 */
public final class StandIns {
    private static final String APP_SERVER = "ireader.server.standin";
    private static final String OAUTH_SERVER = "oauth.domain.standin";

    private StandIns() {
    }

    /** The app's server, at the address of "ireader.server" (the code's default when unset). */
    public static synchronized void appServer() throws IOException {
        if (System.getProperties().get(APP_SERVER) != null) {
            return;
        }
        String address = System.getProperty(URL.PROPERTY_SERVER, URL.DEFAULT_SERVER).replaceAll("/$", "");
        AppServer server = AppServer.start(Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)));
        System.getProperties().put(APP_SERVER, server);
        System.setProperty(URL.PROPERTY_SERVER, server.address());
    }

    /** The account system's OAuth server, at "oauth.domain". */
    public static synchronized void oauthServer() throws IOException {
        if (System.getProperties().get(OAUTH_SERVER) != null) {
            return;
        }
        OAuthServer server = new OAuthServer();
        server.start(0);
        System.getProperties().put(OAUTH_SERVER, server);
        System.setProperty("oauth.domain", server.address());
    }

    /** The token the account server gives account at sign-in (the system account app holds it). */
    public static String oauthToken(String account) throws ReflectiveOperationException {
        Object server = System.getProperties().get(OAUTH_SERVER);
        return (String) server.getClass().getMethod("issueToken", String.class).invoke(server, account);
    }

    /** The app's server, the OAuth server, the ad (with a splash ad, also the report hosts), push, Nocket and upgrade servers. */
    public static synchronized void all() throws IOException {
        appServer();
        oauthServer();
        String ads = AdServer.startWithAd(ConstantPool.AdType.SPLASH.getType()).address();
        System.setProperty("ssp_server", ads);
        System.setProperty("ssp.report.host", ads);
        System.setProperty("ssp.devreport.host", ads);
        System.setProperty("neopush.host", "127.0.0.1");
        System.setProperty("neopush.port", String.valueOf(new NeoPushServer().start(0)));
        UpgradeServer upgrade = new UpgradeServer();
        System.setProperty("upgrade.server", upgrade.start(0));
        upgrade.addApp("YOUR_NUBIA_APP_ID", "YOUR_NUBIA_APP_KEY");
        System.setProperty("nocket.host", "127.0.0.1");
        System.setProperty("nocket.port", String.valueOf(new NocketGateway().start(0)));
    }

    /** Stops the app's server, so that a test may bind its port; appServer() starts it again. */
    public static synchronized void stopAppServer() throws ReflectiveOperationException {
        Object server = System.getProperties().remove(APP_SERVER);
        if (server != null) {
            server.getClass().getMethod("stop").invoke(server);
        }
    }

    /** The last text the app's server sent to phone (the login code). */
    public static String text(String phone) throws ReflectiveOperationException {
        Object server = System.getProperties().get(APP_SERVER);
        return (String) server.getClass().getMethod("text", String.class).invoke(server, phone);
    }
}
