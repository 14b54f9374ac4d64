package com.torbedor.iReader.ui.presenter;

/**
 * Presenter holding the view it works for until the view is destroyed.
 */
public class BasePresenter<V> {

    protected V mView;

    public BasePresenter(V view) {
        mView = view;
    }

    public V getView() {
        return mView;
    }

    public boolean isViewAttached() {
        return mView != null;
    }

    public void destroyUI() {
        mView = null;
    }
}
