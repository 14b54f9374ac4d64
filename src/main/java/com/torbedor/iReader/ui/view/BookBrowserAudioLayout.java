package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.BookBrowserAudioBean;
import app.core.BookBrowserPresenter;
import app.core.PlayManager;

/**
 * Pill over the reading page offering the audio edition of the book: its name and a play button.
 */
public class BookBrowserAudioLayout extends RelativeLayout {

    private final TextView mNameText;
    private final TextView mPlayButton;
    private BookBrowserAudioBean mBean;

    public BookBrowserAudioLayout(Context context) {
        this(context, null);
    }

    public BookBrowserAudioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        android.widget.LinearLayout row = new android.widget.LinearLayout(context);
        row.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setBackgroundColor(0xE6333333);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        mNameText = new TextView(context);
        mNameText.setTextColor(0xFFFFFFFF);
        mNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mNameText.setSingleLine();
        mNameText.setEllipsize(TextUtils.TruncateAt.END);
        row.addView(mNameText, new android.widget.LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mPlayButton = new TextView(context);
        mPlayButton.setText("听书");
        mPlayButton.setTextColor(0xFFF5D6A3);
        mPlayButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mPlayButton.setPadding(padding, 0, 0, 0);
        row.addView(mPlayButton);
    }

    public void setData(BookBrowserAudioBean bean) {
        mBean = bean;
        mNameText.setText(bean == null ? "" : bean.audioName);
        mPlayButton.setText(bean != null && bean.playing ? "播放中" : "听书");
    }

    public void setOnPlayBtnClickListener(View.OnClickListener listener) {
        mPlayButton.setOnClickListener(listener);
    }

    /**
     * @return true when the player already holds this audio book, so nothing has to be loaded
     */
    public boolean tryResume(BookBrowserPresenter presenter) {
        if (mBean == null || TextUtils.isEmpty(mBean.audioId) || !TextUtils.isDigitsOnly(mBean.audioId)) {
            return false;
        }
        return PlayManager.getInstance().getPlayStateForBook(Integer.parseInt(mBean.audioId)) != 0;
    }

    /** The audio was paused: the button offers to play again. */
    public void pause() {
        if (mBean != null) {
            mBean.playing = false;
        }
        mPlayButton.setText("听书");
    }

    /** The reader closes: the pill lets go of its book. */
    public void release() {
        mBean = null;
        mPlayButton.setOnClickListener(null);
        setOnClickListener(null);
    }
}
