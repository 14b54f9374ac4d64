package com.torbedor.iReader.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.animation.LoadingLayout;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import app.core.ActivityLauncher;

/**
 * Waits while a plugin page (argument "url") is made ready, then opens it in its own screen and
 * closes the loading screen.
 */
public class LoadPluginFragment extends BaseFragment {

    private LoadingLayout mLoading;

    public static LoadPluginFragment newInstance(Bundle args) {
        LoadPluginFragment fragment = new LoadPluginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLoading = new LoadingLayout(inflater.getContext());
        return mLoading;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLoading.startLoading();
        view.post(new Runnable() {
            @Override
            public void run() {
                openPlugin();
            }
        });
    }

    private void openPlugin() {
        if (getActivity() == null) {
            return;
        }
        Bundle args = getArguments();
        String url = args == null ? null : args.getString("url");
        if (TextUtils.isEmpty(url) || !ActivityLauncher.startFragment(false, getActivity(), url, args, -1, true)) {
            APP.showToast("插件加载失败");
        }
        mLoading.stopLoading();
        getActivity().finish();
    }
}
