// Stand-in for part of Alibaba ARanger (an in-app IPC library; closed, not served), enough for
// the reply handlers in the tree to run calls on objects in this process.
package com.taobao.aranger.core.entity;

import com.taobao.aranger.core.wrapper.MethodWrapper;
import com.taobao.aranger.core.wrapper.ObjectWrapper;
import com.taobao.aranger.core.wrapper.ParameterWrapper;

public class Call {
    private final ObjectWrapper mObjectWrapper;
    private final MethodWrapper mMethodWrapper;
    private final ParameterWrapper[] mParameterWrappers;

    public Call(ObjectWrapper objectWrapper, MethodWrapper methodWrapper, ParameterWrapper[] parameterWrappers) {
        mObjectWrapper = objectWrapper;
        mMethodWrapper = methodWrapper;
        mParameterWrappers = parameterWrappers == null ? new ParameterWrapper[0] : parameterWrappers;
    }

    public ObjectWrapper getObjectWrapper() {
        return mObjectWrapper;
    }

    public MethodWrapper getMethodWrapper() {
        return mMethodWrapper;
    }

    public ParameterWrapper[] getParameterWrappers() {
        return mParameterWrappers;
    }
}
