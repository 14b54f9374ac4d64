package app.core;

import android.view.View;

public class DownloadingHolder {
    private DownloadItemListener mListener;
    public Object nameView;
    public Object data;

    public DownloadingHolder(View arg0) {
    }

    public void bind(T t, DownloadingHolder downloadingHolder) {
    }

    public void setListener(DownloadItemListener downloadItemListener) {
        mListener = downloadItemListener;
    }
}
