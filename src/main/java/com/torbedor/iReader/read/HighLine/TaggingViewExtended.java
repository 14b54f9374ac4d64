package com.torbedor.iReader.read.HighLine;

import android.app.Activity;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

/**
 * The bubble of a book's note that may hold links (html): a tapped link goes to the link
 * listener. It is laid out hidden first; load() reports its size, so the bubble can be placed.
 */
public class TaggingViewExtended extends TextView {
    public interface OnClickLinkListener {
        void onClickLink(String link);
    }

    public interface OnLoadListener {
        void onLoad(int width, int height);
    }

    private OnClickLinkListener mLinkListener;
    private OnLoadListener mLoadListener;

    public TaggingViewExtended(Activity activity, String note, int maxWidth, int paddingH, int paddingV) {
        super(activity);
        setMaxWidth(maxWidth);
        setVisibility(View.INVISIBLE);
        Spanned html = Html.fromHtml(note == null ? "" : note.replace("\\n", "<br/>"));
        SpannableStringBuilder text = new SpannableStringBuilder(html);
        for (final URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (mLinkListener != null) {
                        mLinkListener.onClickLink(span.getURL());
                    }
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setOnClickLinkListener(OnClickLinkListener listener) {
        mLinkListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mLoadListener = listener;
    }

    /** Reports the size once the view has been laid out. */
    public void load() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mLoadListener != null) {
                    mLoadListener.onLoad(getMeasuredWidth(), getMeasuredHeight());
                }
            }
        });
    }
}
