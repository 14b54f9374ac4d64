package com.torbedor.iReader.voice.media;

import android.media.AudioManager;

/**
 * Pauses the player when another app takes the audio focus, and resumes it when the focus comes
 * back, if it was this listener that paused it.
 */
public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener
{
    private final AudioFocusManager mManager;
    private boolean mPausedByFocus;

    public AudioFocusListener(AudioFocusManager manager)
    {
        mManager = manager;
    }

    @Override
    public void onAudioFocusChange(int focusChange)
    {
        IFocusPlayer player = mManager.player;
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        {
            if (player.isPlaying())
            {
                player.pause();
                mPausedByFocus = focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT;
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN)
        {
            if (mPausedByFocus && !player.isPlaying())
            {
                player.start();
            }
            mPausedByFocus = false;
        }
    }
}
