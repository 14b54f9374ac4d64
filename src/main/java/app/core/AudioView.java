package app.core;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Plays a sound of the book (its file) with a small bar over the page; tapping it closes it. */
public class AudioView {
    /** Told when the bar opens and closes. */
    public interface AudioStateListener {
        void onOpened();

        void onClosed();
    }

    private final Activity mActivity;
    private final FrameLayout mParent;
    private final BookContext mBook;
    private AudioStateListener mListener;
    private TextView mBar;
    private MediaPlayer mPlayer;

    public AudioView(Activity activity, FrameLayout parent, BookContext book) {
        mActivity = activity;
        mParent = parent;
        mBook = book;
    }

    public void setonAudioViewStateChangeListener(AudioStateListener listener) {
        mListener = listener;
    }

    public void show(String path) {
        if (mActivity == null || mParent == null || path == null) {
            return;
        }
        close();
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(path);
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            release();
            return;
        }
        mBar = new TextView(mActivity);
        mBar.setText(new java.io.File(path).getName());
        mBar.setGravity(Gravity.CENTER);
        mBar.setBackgroundColor(0xcc000000);
        mBar.setTextColor(0xffffffff);
        mBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                (int) (56 * mActivity.getResources().getDisplayMetrics().density), Gravity.BOTTOM);
        mParent.addView(mBar, lp);
        if (mListener != null) {
            mListener.onOpened();
        }
    }

    public boolean isVisible() {
        return mBar != null;
    }

    public boolean handleKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isVisible()) {
            close();
            return true;
        }
        return false;
    }

    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void close() {
        release();
        if (mBar != null) {
            mParent.removeView(mBar);
            mBar = null;
            if (mListener != null) {
                mListener.onClosed();
            }
        }
    }
}
