package com.torbedor.iReader.ui.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import app.core.NetworkDiagnosePresenter;

/**
 * Network check: resolves and reaches the app's servers and lists each step's time and result.
 */
public class NetworkDiagnoseFragment extends BaseFragment<NetworkDiagnosePresenter> {

    private TextView mDnsServer;
    private TextView mApiDns;
    private TextView mApiHttp;
    private TextView mBookDns;
    private TextView mBookHttp;
    private TextView mResult;
    private ScrollView mScrollView;

    public static NetworkDiagnoseFragment newInstance() {
        return new NetworkDiagnoseFragment();
    }

    public NetworkDiagnoseFragment() {
        setPresenter(new NetworkDiagnosePresenter(this));
    }

    @Override
    public boolean isUseToolbar() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mScrollView = new ScrollView(inflater.getContext());
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        list.setPadding(padding, padding, padding, padding);
        mDnsServer = row(list, "DNS服务器");
        mApiDns = row(list, "接口域名解析");
        mApiHttp = row(list, "接口连接");
        mBookDns = row(list, "书籍域名解析");
        mBookHttp = row(list, "书籍连接");
        mResult = row(list, "诊断结果");
        Button retry = new Button(inflater.getContext());
        retry.setText("重新诊断");
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mPresenter.isDiagnosing()) {
                    mPresenter.startDiagnose();
                }
            }
        });
        list.addView(retry);
        mScrollView.addView(list);
        return mScrollView;
    }

    private TextView row(LinearLayout list, String title) {
        TextView view = new TextView(list.getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setText(title + "：检测中…");
        view.setTag(title);
        list.addView(view);
        return view;
    }

    private void show(TextView row, long time, String address, boolean ok) {
        row.setText(row.getTag() + "：" + (ok ? "正常" : "失败") + "  " + time + "ms" + (address == null ? "" : "  " + address));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter.startDiagnose();
    }

    public void setDNSServerResult(long time, String address) {
        show(mDnsServer, time, address, true);
    }

    public void setDNSServerFailResult(long time) {
        show(mDnsServer, time, null, false);
    }

    public void setApiDnsResult(long time, String address, boolean ok) {
        show(mApiDns, time, address, ok);
    }

    public void setApiHttpResult(long time, String address, boolean ok) {
        show(mApiHttp, time, address, ok);
    }

    public void setBookDnsResult(long time, String address, boolean ok) {
        show(mBookDns, time, address, ok);
    }

    public void setBookHttpResult(long time, String address, boolean ok) {
        show(mBookHttp, time, address, ok);
    }

    public void setDiagnoseResultInfo(boolean netOk) {
        mResult.setText(mResult.getTag() + "：" + (netOk ? "网络正常" : "网络异常，请检查网络设置"));
    }

    public ScrollView getScrollView() {
        return mScrollView;
    }
}
