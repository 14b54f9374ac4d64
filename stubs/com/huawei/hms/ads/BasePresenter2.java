// Stand-in for a class of the partial Huawei HMS/PPS ads SDK (closed SDK, not served). No Huawei
// ad service exists here; it carries the values and calls the SDK code in the tree uses.
package com.huawei.hms.ads;

public abstract class BasePresenter2<T> {
    private T mView;
    private String mSourceTag;

    public void bindView(T view) {
        mView = view;
    }

    public T getView() {
        return mView;
    }

    public String getSourceTag() {
        return mSourceTag;
    }

    public void setSourceTag(String tag) {
        mSourceTag = tag;
    }
}
