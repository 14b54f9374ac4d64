package com.torbedor.iReader.live;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

import app.core.ActivityLauncher;

/** The bubble above the tab bar announcing a live broadcast; a tap opens it and removes the bubble. */
public class LiveNoticeView extends TextView {

    private LiveNotice notice;

    public LiveNoticeView(Context context) {
        super(context);
        int padding = Util.dipToPixel2(8);
        setPadding(padding, padding / 2, padding, padding / 2);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notice != null && notice.url != null) {
                    ActivityLauncher.startActivityOrFragment(APP.getCurrActivity(), notice.url, null);
                }
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(LiveNoticeView.this);
                }
            }
        });
    }

    public void setData(LiveNotice notice) {
        this.notice = notice;
        setText(notice == null ? "" : notice.title);
    }
}
