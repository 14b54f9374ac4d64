// Stand-in for Umeng verify's extra login-page view (closed SDK, not served).
package com.umeng.umverify.view;

import android.view.View;

public class UMAuthRegisterViewConfig {
    private final View mView;
    private final int mRootViewId;

    private UMAuthRegisterViewConfig(View view, int rootViewId) {
        mView = view;
        mRootViewId = rootViewId;
    }

    public View getView() {
        return mView;
    }

    public int getRootViewId() {
        return mRootViewId;
    }

    public static class Builder {
        private View mView;
        private int mRootViewId;

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public Builder setRootViewId(int rootViewId) {
            mRootViewId = rootViewId;
            return this;
        }

        public UMAuthRegisterViewConfig build() {
            return new UMAuthRegisterViewConfig(mView, mRootViewId);
        }
    }
}
