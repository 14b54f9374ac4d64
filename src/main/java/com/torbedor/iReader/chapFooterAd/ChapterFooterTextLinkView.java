package com.torbedor.iReader.chapFooterAd;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

import java.util.HashMap;
import java.util.Map;

import app.core.UrlLauncher;

/**
 * The text link under a chapter's last page; a tap opens its page.
 */
public class ChapterFooterTextLinkView extends TextView implements View.OnClickListener {
    private Activity mActivity;
    private ChapFooterCPSAdData.ChapFooterAdText mData;
    private final Map<String, String> mEvent = new HashMap<>();

    public ChapterFooterTextLinkView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(this);
    }

    public void bindData(Activity activity, ChapFooterCPSAdData.ChapFooterAdText data, String bookId, String chapterIndex,
                         String chapterName) {
        mActivity = activity;
        mData = data;
        setText(data == null ? "" : data.getContent());
        mEvent.clear();
        mEvent.put("bid", bookId);
        mEvent.put("cid", chapterIndex);
        mEvent.put("cname", chapterName);
        mEvent.put("id", data == null ? "" : data.getId());
        BEvent.showEvent(mEvent, true, null);
    }

    @Override
    public void onClick(View v) {
        if (mData == null || TextUtils.isEmpty(mData.getUrl()) || mActivity == null) {
            return;
        }
        BEvent.clickEvent(mEvent, true, null);
        UrlLauncher.startWebWithDownload(mActivity, mData.getUrl(), false);
    }
}
