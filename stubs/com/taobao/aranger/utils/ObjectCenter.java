// Stand-in for part of Alibaba ARanger (an in-app IPC library; closed, not served), enough for
// the reply handlers in the tree to run calls on objects in this process.
package com.taobao.aranger.utils;

import com.taobao.aranger.intf.IObjectProxy;

import java.util.concurrent.ConcurrentHashMap;

public class ObjectCenter {
    private static final ObjectCenter sInstance = new ObjectCenter();
    private final ConcurrentHashMap<String, IObjectProxy> mObjects = new ConcurrentHashMap<String, IObjectProxy>();

    public static ObjectCenter getInstance() {
        return sInstance;
    }

    public void putObject(String timeStamp, IObjectProxy proxy) {
        mObjects.put(timeStamp, proxy);
    }

    public IObjectProxy getObject(String timeStamp) {
        return timeStamp == null ? null : mObjects.get(timeStamp);
    }
}
