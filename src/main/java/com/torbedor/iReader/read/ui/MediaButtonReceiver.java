package com.torbedor.iReader.read.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

/**
 * Turns headset buttons and unplugging into the app's media broadcasts, which the players (reading
 * aloud and audio books) act on.
 */
public class MediaButtonReceiver extends BroadcastReceiver {
    static final String ACTION_PLAY = "com.torbedor.iReader.mediabutton.playmedia";
    static final String ACTION_PREV = "com.torbedor.iReader.mediabutton.prevmedia";
    static final String ACTION_NEXT = "com.torbedor.iReader.mediabutton.nextmedia";
    static final String ACTION_UNPLUGED = "com.torbedor.iReader.mediabutton.unpluged";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = null;
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            action = ACTION_UNPLUGED;
        } else if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null || event.getAction() != KeyEvent.ACTION_UP) {
                return;
            }
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    action = ACTION_PLAY;
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    action = ACTION_PREV;
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    action = ACTION_NEXT;
                    break;
                default:
                    return;
            }
        }
        if (action != null) {
            Intent forward = new Intent(action);
            forward.setPackage(context.getPackageName());
            context.sendBroadcast(forward);
        }
    }
}
