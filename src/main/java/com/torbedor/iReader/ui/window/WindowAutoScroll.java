package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.Line_SeekBar;
import com.torbedor.iReader.View.box.listener.ListenerSeek;

/**
 * Bottom window of auto reading: the speed (slower/faster buttons around a bar), the scroll mode
 * (a tap switches it) and a button that stops auto reading.
 */
public class WindowAutoScroll extends WindowBase {

    private int mMax;
    private int mMin;
    private int mCur;
    private Line_SeekBar mSeekBar;
    private TextView mModeText;
    private ListenerAutoScroll mListener;
    private View.OnClickListener mModeListener;

    public WindowAutoScroll(Context context) {
        super(context);
    }

    public void init(int max, int min, int cur) {
        mMax = max;
        mMin = min;
        mCur = cur;
    }

    public void setListenerAutoScroll(ListenerAutoScroll listener) {
        mListener = listener;
    }

    /** Tapping the mode line goes to this listener, which switches the scroll mode. */
    public void setAutoScrollListener(View.OnClickListener listener) {
        mModeListener = listener;
        if (mModeText != null) {
            mModeText.setOnClickListener(listener);
        }
    }

    /** @param mode 0 turns whole pages, 1 scrolls the text line by line */
    public void setAotoScrollText(int mode) {
        if (mModeText != null) {
            mModeText.setText(mode == 1 ? "滚屏模式" : "覆盖模式");
        }
    }

    @Override
    public void build(int windowId) {
        super.build(windowId);
        enableAnimation();
        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        panel.setPadding(padding, padding, padding, padding);
        mSeekBar = new Line_SeekBar(getContext());
        Aliquot slower = new Aliquot("减速", 0, 0, 14, 0);
        slower.mAliquotValue = -1;
        Aliquot faster = new Aliquot("加速", 0, 1, 14, 0);
        faster.mAliquotValue = 1;
        mSeekBar.init(mMax, mMin, mCur, slower, faster, true);
        mSeekBar.setListenerSeek(new ListenerSeek() {
            private int mLast = mCur;

            @Override
            public void adjust(View selfView, int value, int max) {
            }

            @Override
            public void onSeek(View selfView, int value, int max) {
                int stage = value > mLast ? 1 : value < mLast ? -1 : 0;
                mLast = value;
                if (mListener != null) {
                    mListener.changeSpeed(value, stage);
                }
            }
        });
        panel.addView(mSeekBar);
        mModeText = new TextView(getContext());
        mModeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mModeText.setGravity(Gravity.CENTER);
        mModeText.setPadding(0, padding / 2, 0, padding / 2);
        mModeText.setOnClickListener(mModeListener);
        panel.addView(mModeText);
        TextView stop = new TextView(getContext());
        stop.setText("退出自动阅读");
        stop.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        stop.setGravity(Gravity.CENTER);
        stop.setPadding(0, padding / 2, 0, padding / 2);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.changeScrollStatus(false);
                }
            }
        });
        panel.addView(stop);
        panel.setBackgroundColor(0xF2FFFFFF);
        addButtom(panel);
    }
}
