package com.vellelor.iReader.ui.activity.toufang;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.ui.animation.LoadingLayout;

/**
 * The loading page shown on first run while the book picks for the install's campaign are
 * fetched.
 */
public class TouFangLoadingFragment extends Fragment {
    public LoadingLayout loadingLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadingLayout = new LoadingLayout(getContext());
        loadingLayout.startLoading();
        return loadingLayout;
    }

    public void hideLoading() {
        if (loadingLayout != null) {
            loadingLayout.stopLoading();
        }
    }
}
