package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class DownloadTabHost extends LinearLayout {
    public DownloadTabHost(Context context) {
        super(context);
    }

    public DownloadTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Object mDownloadingTab;

    public Object getDownloadingTab() {
        return mDownloadingTab;
    }
}
