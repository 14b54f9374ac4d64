// Stand-in for a class of the partial Huawei HMS/PPS ads SDK (closed SDK, not served). No Huawei
// ad service exists here; it carries the values and calls the SDK code in the tree uses.
package com.huawei.openalliance.ad.media;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

public class MediaPlayerAgent {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private final MediaPlayer mPlayer = new MediaPlayer();
    private int mPreviousFocusChange;
    private boolean mMuteOnlyOnLostAudioFocus;
    private boolean mPausedByAudioFocus;
    private boolean mMuted;
    private boolean mSoundMuted;

    public static void post(Runnable task) {
        sHandler.post(task);
    }

    public static int getPreviousFocusChange(MediaPlayerAgent agent) {
        return agent.mPreviousFocusChange;
    }

    public static void setPreviousFocusChange(MediaPlayerAgent agent, int change) {
        agent.mPreviousFocusChange = change;
    }

    public static boolean isMuteOnlyOnLostAudioFocus(MediaPlayerAgent agent) {
        return agent.mMuteOnlyOnLostAudioFocus;
    }

    public void setMuteOnlyOnLostAudioFocus(boolean muteOnly) {
        mMuteOnlyOnLostAudioFocus = muteOnly;
    }

    public static boolean isPlaying(MediaPlayerAgent agent) {
        try {
            return agent.mPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public static boolean isPausedByAudioFocus(MediaPlayerAgent agent) {
        return agent.mPausedByAudioFocus;
    }

    public static void setPausedByAudioFocus(MediaPlayerAgent agent, boolean paused) {
        agent.mPausedByAudioFocus = paused;
    }

    public static boolean isMuted(MediaPlayerAgent agent) {
        return agent.mMuted;
    }

    public static void mute(MediaPlayerAgent agent) {
        agent.mMuted = true;
        agent.mPlayer.setVolume(0f, 0f);
    }

    public static void unmute(MediaPlayerAgent agent) {
        agent.mMuted = false;
        agent.mPlayer.setVolume(1f, 1f);
    }

    public static boolean isSoundMuted(MediaPlayerAgent agent) {
        return agent.mSoundMuted;
    }

    public static void setSoundMuted(MediaPlayerAgent agent, boolean muted) {
        agent.mSoundMuted = muted;
    }

    public static void resume(MediaPlayerAgent agent) {
        try {
            agent.mPlayer.start();
        } catch (IllegalStateException e) {
        }
    }

    public void pause() {
        try {
            mPlayer.pause();
        } catch (IllegalStateException e) {
        }
    }
}
