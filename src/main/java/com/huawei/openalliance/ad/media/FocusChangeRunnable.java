/*
 * Carries one audio focus change code to its listener and routes it to the gain, loss or duck
 * handler. It then records the code as the agent's previous focus change.
 */
package com.huawei.openalliance.ad.media;

import android.media.AudioManager;

import com.huawei.hms.ads.AdLogger;

public class FocusChangeRunnable implements Runnable {

    /**
     * 监听者
     */
    public final AudioFocusListener listener;

    /**
     * 焦点变化
     */
    public final int focusChange;

    public FocusChangeRunnable(AudioFocusListener listener, int focusChange) {
        this.listener = listener;
        this.focusChange = focusChange;
    }

    @Override
    public void run() {
        AdLogger.i("MediaPlayerAgent", "onAudioFocusChange %d previous: %d", focusChange,
                MediaPlayerAgent.getPreviousFocusChange(listener.mediaPlayerAgent));
        // Codes outside these five get no handler but are still recorded below.
        switch (focusChange) {

            case AudioManager.AUDIOFOCUS_GAIN:            // 长期占有焦点
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:  // 短期占用焦点，如通知等
                AudioFocusListener.dispatchGain(listener);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:           // 焦点已被其他应用占有
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: // 短期失去焦点，如来电、通知
                AudioFocusListener.dispatchLoss(listener);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: // 短期失去焦点，同时音量降低
                AudioFocusListener.dispatchCanDuck(listener);
                break;
        }

        // Must follow dispatch, because the gain handler reads the previous value. For example,
        // with LOSS_TRANSIENT then GAIN, the paused player resumes only because LOSS_TRANSIENT is
        // still stored when GAIN is handled.
        MediaPlayerAgent.setPreviousFocusChange(listener.mediaPlayerAgent, focusChange);
    }
}
