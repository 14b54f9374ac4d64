/*
 * Keeps one Proxy per class in a static map. createProxy reuses the cached instance only if it
 * already has a binder; otherwise it builds a new one through the public no-argument constructor
 * and replaces the cache entry. getProxy only reads the cache, while removeProxy and clearProxy
 * drop entries.
 */
package com.torbedor.iReader.module.proxy;

import com.torbedor.iReader.tools.LOG;

import java.util.concurrent.ConcurrentHashMap;

public class ProxyFactory {
    public static ConcurrentHashMap<Class<?>, Proxy> sCacheClzProxy;


    public static <T extends Proxy> T createProxy(Class<T> clz) {
        // The map is created lazily on first use; getProxy returns null until then.
        if (sCacheClzProxy == null) {
            sCacheClzProxy = new ConcurrentHashMap<>();
        }

        Proxy proxy = sCacheClzProxy.get(clz);
        // A cached proxy that has no binder yet is replaced. Each such call constructs a new
        // proxy, and its constructor registers another module listener.
        if (proxy == null || proxy.getBinder() == null) {
            try {
                // A public no-argument constructor is needed; any reflection failure is logged and
                // null is returned.
                proxy = clz.getConstructor().newInstance();
                sCacheClzProxy.put(clz,proxy);
            } catch (Exception e) {
                LOG.E("log", e.getMessage());
                return null;
            }
        }

        if (proxy == null) {
            return null;
        }

        return (T) proxy;
    }

    public static <T extends Proxy> T getProxy(Class<T> clz) {
        if (sCacheClzProxy == null) {
            return null;
        }
        // Never creates a proxy; it returns null for a class never created through createProxy or
        // since removed.
        Proxy proxy = sCacheClzProxy.get(clz);
        if (proxy == null) {
            return null;
        }

        return (T) proxy;
    }

    public static <T extends Proxy> void removeProxy(Class<T> clz) {
        if (sCacheClzProxy != null) {
            sCacheClzProxy.remove(clz);
        }
    }

    public static <T extends Proxy> void clearProxy() {
        if (sCacheClzProxy != null) {
            // Empties the cache, so the next createProxy for any class builds a fresh instance.
            sCacheClzProxy.clear();
        }
    }
}
