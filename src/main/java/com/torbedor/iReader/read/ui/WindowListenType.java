package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.ui.window.WindowBase;

/**
 * The bottom window that asks how to listen to the book: machine voice (1), the audio book read
 * by a person (2) or the AI voice (3).
 */
public class WindowListenType extends WindowBase {
    public interface OnListenTypeListener {
        void onListenAction(int type);
    }

    public boolean isImmersive;
    private final OnListenTypeListener mListener;
    private final int mChapterCount;
    private final boolean mHasAudio;
    private BookItem mBookItem;
    private View mBottomView;

    public WindowListenType(Context context, OnListenTypeListener listener, int chapterCount, boolean hasAudio) {
        super(context);
        mListener = listener;
        mChapterCount = chapterCount;
        mHasAudio = hasAudio;
    }

    public void setBookItem(BookItem bookItem) {
        mBookItem = bookItem;
    }

    public View getBottomView() {
        return mBottomView;
    }

    @Override
    public void build(int windowId) {
        super.build(windowId);
        enableAnimation();
        LinearLayout body = new LinearLayout(getContext());
        body.setOrientation(LinearLayout.HORIZONTAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        body.setPadding(pad, pad, pad, pad);
        addChoice(body, "语音朗读", 1);
        if (mHasAudio) {
            addChoice(body, "真人朗读", 2);
        }
        addChoice(body, "AI朗读", 3);
        mBottomView = body;
        addButtom(body);
    }

    private void addChoice(LinearLayout body, String text, final int type) {
        TextView choice = new TextView(getContext());
        choice.setText(text);
        choice.setGravity(Gravity.CENTER);
        choice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onListenAction(type);
                }
            }
        });
        body.addView(choice, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }
}
