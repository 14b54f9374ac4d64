/*
 * Connects a player to system audio events. The constructor subscribes to call-state changes and
 * registers a headset-plug receiver on the application context. onDestroy undoes both, so each
 * instance should be paired with one onDestroy call. requestFocus and releaseFocus ask for and
 * give up music-stream focus through one shared listener object. A ringing phone pauses the player
 * through IFocusPlayer, and the later idle state resumes it.
 */
package com.torbedor.iReader.voice.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.torbedor.iReader.app.IreaderApplication;

public class AudioFocusManager
{
    private BroadcastReceiver headsetReceiver = new HeadsetPlugReceiver(this);
    IFocusPlayer player;
    private AudioManager audioManager;
    private TelephonyManager telephonyManager;
    private PhoneCallListener callListener;
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener(this);

    public AudioFocusManager(IFocusPlayer player)
    {
        this.player = player;
        Context app = IreaderApplication.getInstance();
        audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        callListener = new PhoneCallListener();
        telephonyManager.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
        registerBroadcast();
    }

    public void onDestroy()
    {
        Context app = IreaderApplication.getInstance();
        app.unregisterReceiver(headsetReceiver);
        telephonyManager.listen(callListener, PhoneStateListener.LISTEN_NONE);
    }

    public void registerBroadcast()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        IreaderApplication.getInstance().registerReceiver(headsetReceiver, filter);
    }

    public void releaseFocus()
    {
        // Must pass the same listener instance that requestFocus used, so the system can match the
        // request being abandoned.
        audioManager.abandonAudioFocus(audioFocusListener);
    }

    public void requestFocus()
    {
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    private class PhoneCallListener extends PhoneStateListener
    {
        /**
         * Set only when this listener itself paused playback, so a player the user had paused is
         * not restarted after a call.
         */
        private boolean pausedByCall;

        @Override
        public void onCallStateChanged(int state, String incomingNumber)
        {
            switch (state)
            {
            case TelephonyManager.CALL_STATE_RINGING:
                if (player.isPlaying())
                {
                    player.pause();
                    pausedByCall = true;
                }
                break;
            // Other states, such as off-hook while a call is answered, are ignored. The flag
            // therefore survives until the call ends and the state returns to idle.
            case TelephonyManager.CALL_STATE_IDLE:
                if (pausedByCall)
                {
                    if (!player.isPlaying())
                    {
                        player.start();
                        pausedByCall = false;
                    }
                }
                break;
            }
        }
    }
}
