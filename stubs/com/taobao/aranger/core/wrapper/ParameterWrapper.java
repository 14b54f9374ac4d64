// Stand-in for part of Alibaba ARanger (an in-app IPC library; closed, not served), enough for
// the reply handlers in the tree to run calls on objects in this process.
package com.taobao.aranger.core.wrapper;

public class ParameterWrapper {
    private Object mData;
    private Class<?> mType;
    private boolean mFlow;

    public static ParameterWrapper obtain() {
        return new ParameterWrapper();
    }

    public ParameterWrapper setData(Object data) {
        mData = data;
        if (data != null && mType == null) {
            mType = data.getClass();
        }
        return this;
    }

    public Object getData() {
        return mData;
    }

    public ParameterWrapper setType(Class<?> type) {
        mType = type;
        return this;
    }

    public Class<?> getType() {
        return mType;
    }

    /** A flow parameter is written back to the caller after the call. */
    public ParameterWrapper setFlow(boolean flow) {
        mFlow = flow;
        return this;
    }

    public boolean isFlow() {
        return mFlow;
    }
}
