package com.torbedor.iReader.voice.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Pauses the player when the headset is pulled out, so the sound does not move to the speaker.
 */
public class HeadsetPlugReceiver extends BroadcastReceiver
{
    private final AudioFocusManager mManager;

    public HeadsetPlugReceiver(AudioFocusManager manager)
    {
        mManager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()) && intent.getIntExtra("state", 1) == 0
                && !isInitialStickyBroadcast() && mManager.player.isPlaying())
        {
            mManager.player.pause();
        }
    }
}
