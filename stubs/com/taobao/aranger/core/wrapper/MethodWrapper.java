// Stand-in for part of Alibaba ARanger (an in-app IPC library; closed, not served), enough for
// the reply handlers in the tree to run calls on objects in this process.
package com.taobao.aranger.core.wrapper;

public class MethodWrapper {
    private final String mName;
    private final Class<?>[] mParameterTypes;

    public MethodWrapper(String name, Class<?>[] parameterTypes) {
        mName = name;
        mParameterTypes = parameterTypes;
    }

    public String getName() {
        return mName;
    }

    public Class<?>[] getParameterTypes() {
        return mParameterTypes;
    }
}
