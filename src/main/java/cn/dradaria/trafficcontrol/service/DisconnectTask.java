/*
 * Unbinds the remote service after a stretch without requests. A single shared instance owns a
 * max-priority thread. Each trigger cancels the pending check and schedules a new one after
 * Consts.sUnBindServiceTimeout, so only the latest check runs. That check disconnects only when
 * the listener reports an empty queue.
 */
package cn.dradaria.trafficcontrol.service;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import cn.dradaria.analytic.util.Consts;
import cn.dradaria.analytic.util.NeoLog;
import cn.dradaria.trafficcontrol.interfaces.IDisconnectListener;

public class DisconnectTask {
    public static final String TAG = DisconnectTask.class.getSimpleName();
    public IDisconnectListener mListener = null;
    public Handler mDisconnectTaskHandler = null;
    public HandlerThread mDisconnectTaskHandlerThread = null;
    public static volatile DisconnectTask sInstance = null;

    public DisconnectTask(IDisconnectListener handler) {
        mListener = handler;
        mDisconnectTaskHandlerThread = new HandlerThread("unbind-remote-service-handler",
                Thread.MAX_PRIORITY);
        mDisconnectTaskHandlerThread.start();
        mDisconnectTaskHandler = new Handler(mDisconnectTaskHandlerThread.getLooper());
    }

    /**
     * Double-checked creation on the volatile field. The listener given on the first call is kept,
     * and later arguments are ignored.
     */
    public static DisconnectTask getInstance(IDisconnectListener handler) {
        if (sInstance == null) {
            synchronized (DisconnectTask.class) {
                if (sInstance == null) {
                    sInstance = new DisconnectTask(handler);
                }
            }
        }
        return sInstance;
    }

    public void trigger(final Context context) {
        // Clearing everything first turns repeated triggers into one timer that keeps being reset.
        mDisconnectTaskHandler.removeCallbacksAndMessages(null);
        mDisconnectTaskHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mListener != null && mListener.isConnectionFree()) {
                    NeoLog.e(TAG, "unbind to remote service for too long not send data");
                    mListener.disconnect(context);
                }
            }
        }, Consts.sUnBindServiceTimeout);
    }
}
