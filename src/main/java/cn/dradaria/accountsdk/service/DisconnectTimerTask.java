/*
 * Unbinds an idle service on a timer. Each start schedules a fresh task that asks the handler
 * every 5 seconds whether its connection is free and, the first time it is, disconnects and stops
 * ticking. The single Timer made in the constructor is reused across starts.
 */
package cn.dradaria.accountsdk.service;

import cn.dradaria.accountsdk.common.SDKLogUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * quit sdk client timely
 */
public class DisconnectTimerTask {
    public DisconnectHandler mHandler;
    public TimerTask mTimerTask;
    public Timer mTimer;

    /**
     * construct the disconnect timer object
     */
    public DisconnectTimerTask(DisconnectHandler handler) {
        mHandler = handler;
        // The Timer runs tasks on its own background thread, so the handler's disconnect is called
        // from that thread, not the caller's.
        mTimer = new Timer();
    }

    /**
     * cancel the task
     */
    public void cancel() {
        if (null != mTimerTask) {
            mTimerTask.cancel();
        }
    }

    /**
     * start timer task
     */
    public void start() {
        // A TimerTask cannot be scheduled twice, so any earlier task is cancelled and a new one is
        // built on each start.
        cancel();
        mTimerTask = new DisTimerTask();
        //interval is 5 seconds and execute every 5 seconds
        mTimer.scheduleAtFixedRate(mTimerTask, 5000, 5000);

        SDKLogUtils.d("start--timer");
    }

    public class DisTimerTask extends TimerTask {
        private DisTimerTask() {
        }

        @Override
        public void run() {
            if (mHandler.isConnectionFree()) {
                SDKLogUtils.d("disconnect--service");
                mHandler.disconnect();
                // Cancelling after the disconnect stops further ticks; the Timer itself stays
                // alive for the next start.
                this.cancel();
            }
        }
    }

}
