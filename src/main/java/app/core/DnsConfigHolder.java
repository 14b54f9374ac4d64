package app.core;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;

/**
 * The host addresses the server's DNS setting gives, used in place of a lookup.
 */
public class DnsConfigHolder {
    private static volatile Map<String, List<InetAddress>> sConfigDNS;

    public static void setConfigDNS(Map<String, List<InetAddress>> config) {
        sConfigDNS = config;
    }

    public static List<InetAddress> lookup(String host) {
        Map<String, List<InetAddress>> config = sConfigDNS;
        return config == null ? null : config.get(host);
    }
}
