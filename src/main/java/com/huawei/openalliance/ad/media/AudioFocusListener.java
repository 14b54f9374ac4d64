/*
 * Reacts to Android audio focus changes for one MediaPlayerAgent by pausing, resuming, muting or
 * unmuting it. Each callback is posted to MediaPlayerAgent as a FocusChangeRunnable, which picks
 * one of the three static dispatch methods to reach the private handlers. The handlers read and
 * update flags kept on the agent: pausedByAudioFocus, soundMuted and the previous focus change.
 * This way a gain resumes only playback that a loss paused. When the agent is set to mute only on
 * focus loss, a loss mutes instead of pausing.
 */
package com.huawei.openalliance.ad.media;

import android.media.AudioManager;

import com.huawei.hms.ads.AdLogger;

/**
 * 音频焦点管理
 */
public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    /**
     * 归属的 MediaPlayerAgent
     */
    public final MediaPlayerAgent mediaPlayerAgent;

    public AudioFocusListener(MediaPlayerAgent agent) {
        this.mediaPlayerAgent = agent;
    }

    @Override
    public void onAudioFocusChange(final int focusChange) {
        // Posted rather than handled inline, so the handling runs wherever MediaPlayerAgent.post
        // runs its tasks.
        MediaPlayerAgent.post(new FocusChangeRunnable(this, focusChange));
    }

    public static void dispatchLoss(AudioFocusListener listener) {
        listener.handleAudioFocusLoss();
    }

    private void handleAudioFocusLoss() {
        final boolean muteOnlyOnLostAudioFocus = MediaPlayerAgent.isMuteOnlyOnLostAudioFocus(mediaPlayerAgent);
        // In mute-only mode a full or transient loss takes the same path as ducking and never
        // pauses.
        if (muteOnlyOnLostAudioFocus) {
            AdLogger.i("MediaPlayerAgent", "handleAudioFocusLoss muteOnlyOnLostAudioFocus: " + muteOnlyOnLostAudioFocus);
            handleAudioFocusLossTransientCanDuck();
        } else {
            final boolean isPlaying = MediaPlayerAgent.isPlaying(mediaPlayerAgent);
            AdLogger.i("MediaPlayerAgent", "handleAudioFocusLoss isPlaying: %s", isPlaying);
            if (isPlaying) {
                mediaPlayerAgent.pause();
                // Marks the pause as caused by focus loss so handleAudioFocusGain resumes it; a
                // pause the user made leaves this false and is not resumed.
                MediaPlayerAgent.setPausedByAudioFocus(mediaPlayerAgent, true);
            }
        }
    }

    public static void dispatchGain(AudioFocusListener listener) {
        listener.handleAudioFocusGain();
    }

    /**
     * AudioManager.AUDIOFOCUS_GAIN
     * AUDIOFOCUS_GAIN_TRANSIENT
     */
    private void handleAudioFocusGain() {
        AdLogger.i("MediaPlayerAgent", "handleAudioFocusGain - muteOnlyOnLostAudioFocus: " + MediaPlayerAgent.isMuteOnlyOnLostAudioFocus(mediaPlayerAgent));
        if (MediaPlayerAgent.isMuteOnlyOnLostAudioFocus(mediaPlayerAgent)) {
            if (MediaPlayerAgent.isMuted(mediaPlayerAgent)) {
                MediaPlayerAgent.unmute(mediaPlayerAgent);
            }
        } else if (MediaPlayerAgent.getPreviousFocusChange(mediaPlayerAgent) == AudioManager.AUDIOFOCUS_LOSS
                || MediaPlayerAgent.getPreviousFocusChange(mediaPlayerAgent) == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            // The previous change is still the earlier loss here, because FocusChangeRunnable
            // stores the new value only after dispatch.
            if (MediaPlayerAgent.isPausedByAudioFocus(mediaPlayerAgent)) {
                MediaPlayerAgent.resume(mediaPlayerAgent);
                MediaPlayerAgent.setPausedByAudioFocus(mediaPlayerAgent, false);
            }
        } else if (MediaPlayerAgent.getPreviousFocusChange(mediaPlayerAgent) == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK
                && MediaPlayerAgent.isMuted(mediaPlayerAgent)) {
            MediaPlayerAgent.unmute(mediaPlayerAgent);
        }
    }

    public static void dispatchCanDuck(AudioFocusListener listener) {
        listener.handleAudioFocusLossTransientCanDuck();
    }

    /**
     * AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK
     */
    private void handleAudioFocusLossTransientCanDuck() {
        final boolean soundMuted = MediaPlayerAgent.isSoundMuted(mediaPlayerAgent);
        AdLogger.i("MediaPlayerAgent", "handleAudioFocusLossTransientCanDuck soundMuted: " + soundMuted);
        // Skips the call when sound is already muted, so a second duck does not mute again.
        if (!soundMuted) {
            MediaPlayerAgent.mute(mediaPlayerAgent);
            MediaPlayerAgent.setSoundMuted(mediaPlayerAgent, true);
        }
    }
}
