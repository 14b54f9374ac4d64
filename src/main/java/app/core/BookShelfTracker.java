package app.core;

import android.app.Activity;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

/** Plays a video of the book in its place on the page (rect); back stops it. */
public class BookShelfTracker {
    private final Activity mActivity;
    private final BookContext mBook;
    private final FrameLayout mParent;
    private final Rect mArea;
    private StateListener mListener;
    private VideoView mVideo;
    private int mMode;

    public BookShelfTracker(Activity activity, BookContext book, FrameLayout parent, Rect area) {
        mActivity = activity;
        mBook = book;
        mParent = parent;
        mArea = area;
    }

    public void setVideoPlayListener(StateListener listener) {
        mListener = listener;
    }

    /** 0: in the page's rect; 1: full screen. */
    public void setMode(int mode) {
        mMode = mode;
        if (mVideo != null) {
            mVideo.setLayoutParams(params());
        }
    }

    private FrameLayout.LayoutParams params() {
        if (mMode == 1 || mArea == null) {
            return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mArea.width(), mArea.height());
        lp.leftMargin = mArea.left;
        lp.topMargin = mArea.top;
        return lp;
    }

    public void play(String path) {
        if (mActivity == null || mParent == null || path == null) {
            return;
        }
        hide();
        mVideo = new VideoView(mActivity);
        mVideo.setVideoPath(path);
        mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mListener != null) {
                    mListener.onFinish();
                }
                hide();
            }
        });
        mVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mListener != null) {
                    mListener.onError();
                }
                hide();
                return true;
            }
        });
        mParent.addView(mVideo, params());
        mVideo.start();
        if (mListener != null) {
            mListener.onStart();
        }
    }

    public boolean isShowing() {
        return mVideo != null && mVideo.getVisibility() == View.VISIBLE;
    }

    public boolean isActive() {
        return mVideo != null && mVideo.isPlaying();
    }

    public void pauseTracking() {
        if (mVideo != null) {
            mVideo.pause();
        }
    }

    public void hide() {
        if (mVideo != null) {
            mVideo.stopPlayback();
            mParent.removeView(mVideo);
            mVideo = null;
        }
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
            return true;
        }
        return false;
    }

    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
            hide();
            return true;
        }
        return false;
    }
}
