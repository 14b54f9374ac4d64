// Stand-in for part of Alibaba ARanger (an in-app IPC library; closed, not served), enough for
// the reply handlers in the tree to run calls on objects in this process.
package com.taobao.aranger.utils;

import com.taobao.aranger.core.wrapper.ObjectWrapper;
import com.taobao.aranger.exception.IPCException;

import java.util.concurrent.ConcurrentHashMap;

public class TypeCenter {
    private static final TypeCenter sInstance = new TypeCenter();
    private final ConcurrentHashMap<String, Class<?>> mClasses = new ConcurrentHashMap<String, Class<?>>();

    public static TypeCenter getInstance() {
        return sInstance;
    }

    public Class<?> getClassType(ObjectWrapper wrapper) throws IPCException {
        return getClassType(wrapper.getName());
    }

    public Class<?> getClassType(String name) throws IPCException {
        Class<?> cls = mClasses.get(name);
        if (cls == null) {
            try {
                cls = Class.forName(name);
            } catch (ClassNotFoundException e) {
                throw new IPCException(16, "class not found: " + name);
            }
            mClasses.put(name, cls);
        }
        return cls;
    }
}
