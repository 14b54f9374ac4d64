/*
 * Forwards the game-mode broadcast to at most one registered listener.
 */
package cn.dradaria.neopush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GameRuningReceiver extends BroadcastReceiver {
	/**
	 * Holds a single listener. Registering again replaces it, and a null listener makes broadcasts
	 * pass silently.
	 */
	public doReceveListener listener;
	public final static String NUBIA_ACTION_GAME_MODE = "cn.dradaria.action.GAME_MODE";
	public static final String GAME_EXTRA = "isRunning";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Intents with any other action are ignored even if the receiver is registered for more.
		if (intent != null && NUBIA_ACTION_GAME_MODE.equals(intent.getAction())) {
			if (listener != null) {
				listener.todoReceive(intent);
			}
		}
	}

	public void registedoReceiveListener(doReceveListener l) {
		listener = l;
	}

	public interface doReceveListener {
		public void todoReceive(Intent now);
	}
}
