package com.vellelor.iReader;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.stub.AppServer;
import com.zendalia.ssp.base.core.common.ConstantPool;
import com.torbedor.nocket.server.NocketGateway;
import com.zendalia.ssp.stub.AdServer;

import java.io.IOException;

import app.core.RsaCipher;
import cn.dradaria.neopush.server.NeoPushServer;
import cn.dradaria.oauthsdk.server.OAuthServer;
import cn.dradaria.upgrade.server.UpgradeServer;

/**
 * The stand-in servers as the start runs them on loopback, each setting pointed at its server
 * before the app reads it. Tests start the ones they need and stop them when done.
 */
public final class StandIns {

    private StandIns() {
    }

    /** The app's server, at the port of the app's address (URL reads it once per process), with its key. */
    public static AppServer appServer() throws IOException {
        AppServer server = AppServer.start(Integer.parseInt(URL.URL_BASE_PHP.substring(URL.URL_BASE_PHP.lastIndexOf(':') + 1)));
        System.setProperty(RsaCipher.PROPERTY_KEY, server.publicKey());
        return server;
    }

    /** The account system's OAuth server, at "oauth.domain". */
    public static OAuthServer oauthServer() throws IOException {
        OAuthServer server = new OAuthServer();
        server.start(0);
        System.setProperty("oauth.domain", server.address());
        return server;
    }

    /** The app's server, the OAuth server, the ad (with a splash ad, also the report hosts), push, Nocket and upgrade servers. */
    public static void all() throws IOException {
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
}
