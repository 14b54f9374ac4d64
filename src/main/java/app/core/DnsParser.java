package app.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads the DNS setting of the server, {"host": ["address", ...]}. Only written addresses are
 * taken; a name is looked up only when lookup is set.
 */
public class DnsParser {

    public static ConcurrentHashMap<String, List<InetAddress>> parse(JSONObject config, boolean lookup) {
        if (config == null) {
            return null;
        }
        ConcurrentHashMap<String, List<InetAddress>> map = new ConcurrentHashMap<String, List<InetAddress>>();
        Iterator<String> hosts = config.keys();
        while (hosts.hasNext()) {
            String host = hosts.next();
            JSONArray addresses = config.optJSONArray(host);
            if (addresses == null) {
                continue;
            }
            List<InetAddress> list = new ArrayList<InetAddress>();
            for (int i = 0; i < addresses.length(); i++) {
                String address = addresses.optString(i);
                boolean literal = address.matches("[0-9.]+") || address.contains(":");
                if (!literal && !lookup) {
                    continue;
                }
                try {
                    list.add(InetAddress.getByName(address));
                } catch (Exception e) {
                    // a bad address is left out
                }
            }
            if (!list.isEmpty()) {
                map.put(host, list);
            }
        }
        return map;
    }
}
