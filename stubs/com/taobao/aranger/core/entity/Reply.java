// Stand-in for part of Alibaba ARanger (an in-app IPC library; closed, not served), enough for
// the reply handlers in the tree to run calls on objects in this process.
package com.taobao.aranger.core.entity;

import com.taobao.aranger.core.wrapper.ParameterWrapper;

public class Reply {
    private Object mResult;
    private long mInvokeTime;
    private ParameterWrapper[] mFlowParameterWrappers;

    public static Reply obtain() {
        return new Reply();
    }

    public Reply setResult(Object result) {
        mResult = result;
        return this;
    }

    public Object getResult() {
        return mResult;
    }

    public Reply setInvokeTime(long invokeTime) {
        mInvokeTime = invokeTime;
        return this;
    }

    public long getInvokeTime() {
        return mInvokeTime;
    }

    public Reply setFlowParameterWrappers(ParameterWrapper[] wrappers) {
        mFlowParameterWrappers = wrappers;
        return this;
    }

    public ParameterWrapper[] getFlowParameterWrappers() {
        return mFlowParameterWrappers;
    }
}
