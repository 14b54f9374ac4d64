/*
 * Shows a full-screen loading animation on a light background, started as soon as the view is
 * created and stopped through hideLoading.
 */
package com.vellelor.iReader.ui.activity.SelectBook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.ui.animation.LoadingLayout;

public class SelectLoadingFragment extends Fragment{
    public LoadingLayout loadingLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadingLayout = new LoadingLayout(getContext());
        loadingLayout.setBackgroundColor(getResources().getColor(R.color.color_fffcfcfc));
        loadingLayout.startLoading();
        return loadingLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Valid only after onCreateView has run, since loadingLayout is created there.
     */
    public void hideLoading(){
        loadingLayout.stopLoading();
    }
}
