package app.core;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;

/**
 * The media player of the audio books. Mode 0 plays a chapter, mode 1 a chapter's preview (token
 * TOKEN_PREVIEW), mode 2 any other sound (playUrl; "asset://name" is an asset). States: 0 idle,
 * 1 loading, 3 playing, 4 paused.
 */
public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {
    public static final String TOKEN_PREVIEW = "preview";

    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;

    public static final int SOURCE_NONE = 0;
    public static final int SOURCE_FILE = 1;
    public static final int SOURCE_NETWORK = 2;
    public static final int SOURCE_ASSET = 3;

    private static final long POSITION_INTERVAL_MS = 1000L;

    private final PlayerControl.PlayerCallback mCallback;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mPlayer;
    private int mPlayMode;
    private int mState = STATE_IDLE;
    private int mSourceType = SOURCE_NONE;
    private boolean mPrepared;
    private boolean mStartWhenPrepared;
    private float mStartPercent;
    private float mSpeed = 1f;

    private final Runnable mPositionTask = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null && mPrepared && mState == STATE_PLAYING) {
                int duration = mPlayer.getDuration();
                int position = mPlayer.getCurrentPosition();
                mCallback.onPositionChanged(duration > 0 ? position * 100 / duration : 0, position, duration);
                mHandler.postDelayed(this, POSITION_INTERVAL_MS);
            }
        }
    };

    private final Runnable mPauseTask = new Runnable() {
        @Override
        public void run() {
            pause();
        }
    };

    public AudioPlayer(PlayerControl.PlayerCallback callback) {
        mCallback = callback;
    }

    /**
     * Plays a chapter (file or url) from percent (0 to 1) of it.
     */
    public void play(String path, String token, float percent) {
        mPlayMode = TOKEN_PREVIEW.equals(token) ? 1 : 0;
        open(path, percent, true);
    }

    public void playUrl(String url, boolean startPlay) {
        mPlayMode = 2;
        open(url, 0, startPlay);
    }

    private void open(String path, float percent, boolean start) {
        release();
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnBufferingUpdateListener(this);
        mStartPercent = percent;
        mStartWhenPrepared = start;
        try {
            if (path.startsWith("asset://")) {
                mSourceType = SOURCE_ASSET;
                AssetFileDescriptor fd = APP.getAppContext().getAssets().openFd(path.substring("asset://".length()));
                mPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
            } else {
                mSourceType = path.startsWith("http") ? SOURCE_NETWORK : SOURCE_FILE;
                mPlayer.setDataSource(path);
            }
            setState(STATE_LOADING);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            LOG.e(e);
            release();
            setState(STATE_IDLE);
            mCallback.onError(e);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        int duration = mp.getDuration();
        if (mStartPercent > 0 && mStartPercent < 1) {
            mp.seekTo((int) (duration * mStartPercent));
        }
        applySpeed();
        mCallback.onPrepared(duration);
        if (mStartWhenPrepared) {
            mp.start();
            setState(STATE_PLAYING);
            mHandler.post(mPositionTask);
        } else {
            setState(STATE_PAUSED);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mHandler.removeCallbacks(mPositionTask);
        int duration = mp.getDuration();
        mCallback.onPositionChanged(100, duration, duration);
        setState(STATE_IDLE);
        mCallback.onCompletion();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        release();
        setState(STATE_IDLE);
        mCallback.onError(new Exception("media error " + what + "/" + extra));
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        mCallback.onBufferingProgress(percent);
    }

    private void setState(int state) {
        if (mState != state) {
            mState = state;
            mCallback.onStateChanged(state);
        }
    }

    public void pause() {
        mHandler.removeCallbacks(mPauseTask);
        if (mPlayer != null && mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
            mHandler.removeCallbacks(mPositionTask);
            setState(STATE_PAUSED);
        } else if (mState == STATE_LOADING) {
            mStartWhenPrepared = false;
        }
    }

    public void stop() {
        mHandler.removeCallbacks(mPauseTask);
        release();
        setState(STATE_IDLE);
    }

    /**
     * Leaves the current sound for the next chapter, without telling the listeners.
     */
    public void prepare() {
        release();
        mState = STATE_IDLE;
    }

    /** The next chapter is being fetched. */
    public void prepareLoading() {
        setState(STATE_LOADING);
    }

    public void seekBy(int deltaMs) {
        if (mPlayer != null && mPrepared) {
            int target = Math.max(0, Math.min(mPlayer.getDuration(), mPlayer.getCurrentPosition() + deltaMs));
            mPlayer.seekTo(target);
        }
    }

    public void seekToPercent(float percent) {
        if (mPlayer != null && mPrepared) {
            mPlayer.seekTo((int) (mPlayer.getDuration() * percent));
            if (mState == STATE_PAUSED) {
                mPlayer.start();
                setState(STATE_PLAYING);
                mHandler.post(mPositionTask);
            }
        }
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
        applySpeed();
    }

    private void applySpeed() {
        if (mPlayer == null || !mPrepared || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        try {
            boolean playing = mPlayer.isPlaying();
            mPlayer.setPlaybackParams(new PlaybackParams().setSpeed(mSpeed));
            if (!playing) {
                mPlayer.pause();
            }
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Pauses after seconds (a sleep timer); 0 or less cancels it.
     */
    public void setPlayerPauseDelay(int seconds) {
        mHandler.removeCallbacks(mPauseTask);
        if (seconds > 0) {
            mHandler.postDelayed(mPauseTask, seconds * 1000L);
        }
    }

    public boolean isPlaying() {
        return mState == STATE_PLAYING;
    }

    /** A seek waits until the player is ready. */
    public boolean isSeekBlocked() {
        return !mPrepared;
    }

    public int getPlayMode() {
        return mPlayMode;
    }

    public int getPlayerState() {
        return mState;
    }

    public int getDataSourceType() {
        return mSourceType;
    }

    private void release() {
        mHandler.removeCallbacks(mPositionTask);
        mPrepared = false;
        if (mPlayer != null) {
            try {
                mPlayer.release();
            } catch (Exception e) {
                LOG.e(e);
            }
            mPlayer = null;
        }
        mSourceType = SOURCE_NONE;
    }
}
