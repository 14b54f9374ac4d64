/*
 * Polls a DisconnectHandler every five seconds, starting five seconds after start, and disconnects
 * once it reports the connection free.
 */
package cn.dradaria.oauthsdk.aidl;

import java.util.Timer;
import java.util.TimerTask;

public class DisconnectTimerTask {

	public Timer mTimer;
	public TimerTask mTimerTask;
	public DisconnectHandler mHandler;

	public class DisTimerTask extends TimerTask {
		private DisTimerTask() {}

		@Override
		public void run() {
			if(mHandler.isConnectionFree()){
				mHandler.disconnect();
				cancel();
			}
		}
	}

	public DisconnectTimerTask(DisconnectHandler handler) {
		mHandler = handler;
		mTimer = new Timer();
	}

	public void cancel() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
		mTimer.cancel();
	}

	public void start() {
		cancel();
		// A cancelled Timer cannot schedule again, so start always builds a new one after
		// cancelling the old one.
		mTimer = new Timer();
		mTimerTask = new DisTimerTask();
		mTimer.scheduleAtFixedRate(mTimerTask, 5 * 1000, 5 * 1000);
	}

}
