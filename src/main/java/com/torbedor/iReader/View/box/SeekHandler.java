package com.torbedor.iReader.View.box;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Redraws the stepping row once a burst of changes has settled. */
class SeekHandler extends Handler {

    private static final int MSG_REFRESH = 2;
    private final Line_Aliquots_Seek owner;

    SeekHandler(Line_Aliquots_Seek owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_REFRESH) {
            owner.invalidate();
        }
    }
}
