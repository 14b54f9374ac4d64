// Stand-in for part of Alibaba ARanger (an in-app IPC library; closed, not served), enough for
// the reply handlers in the tree to run calls on objects in this process.
package com.taobao.aranger.core.wrapper;

public class ObjectWrapper {
    /** 0 new instance, 1 get singleton instance, 3 invoke a method. */
    private final int mType;
    private final String mName;
    private final String mTimeStamp;

    public ObjectWrapper(int type, String name, String timeStamp) {
        mType = type;
        mName = name;
        mTimeStamp = timeStamp;
    }

    public int getType() {
        return mType;
    }

    public String getName() {
        return mName;
    }

    public String getTimeStamp() {
        return mTimeStamp;
    }
}
