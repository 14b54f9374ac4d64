/*
 * Runs in the background to receive notice broadcasts from inside the app and hand them to
 * NoticeManager, which keeps the notice list. onCreate must register the receiver, then
 * initNotifier, then start the notifier, because start needs the helper that initNotifier creates.
 * The receiver handles add, remove and clear, passing the integer "Action" extra (and, for add,
 * the NoticeData extra) to NoticeManager. The start action instead posts a message to the handler
 * after a random delay. onDestroy unregisters the receiver registered in onCreate.
 */
package com.torbedor.iReader.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.tools.LOG;

import java.util.Random;

public class NotificationService extends Service {

	public static final String ACTION_NOTIFY_START = "action_notify_start";

	/**
	 * Message code posted to the handler when the start action arrives.
	 */
	private final int messageWhat = 1;

	NotificationManagerHelper notifier;
	private NotificationReceiver receiver;
	private Handler handler = new NotificationHandler(this);

	/**
	 * 初始化一些变量
	 */
	final void initNotifier() {

		// Runs before the notifier is built, so both calls are done by the time notifier.start()
		// is reached in onCreate.
		CrashHandler.getInstance().init(this, true);
		Device.initInfo();

		notifier = new NotificationManagerHelper(getApplicationContext());
		// The helper gets the system notification manager here; start() is called only after this.
		notifier.setNotificationManager((NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE));

	}

	private class NotificationReceiver extends BroadcastReceiver {


		/**
		 * Created on the first start broadcast and reused for later ones.
		 */
		private Random random;

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				// Each branch matches one action added in createIntentFilter.
				if (action.equals("com.torbedor.iReader.service.notice.add") == true) {
					Bundle bundle = intent.getExtras();
					int nAction = bundle.getInt("Action");
					// The add sender must put the NoticeData under the "Serializable" key, next to
					// the integer "Action" key.
					NoticeData data = (NoticeData) bundle.getSerializable("Serializable");
					NoticeManager.getInstance().add(nAction, data);
				} else if (action.equals("com.torbedor.iReader.service.notice.clear") == true) {
					NoticeManager.getInstance().clear();
				} else if (action.equals("com.torbedor.iReader.service.notice.remove") == true) {
					Bundle bundle = intent.getExtras();
					int nAction = bundle.getInt("Action");
					NoticeManager.getInstance().remove(nAction);
				} else if (action.equals(ACTION_NOTIFY_START)) {
					if (random == null) {
						random = new Random();
					}
					// nextInt(58) gives 0 to 57, so the delay runs from 1000 to 58000 ms; for
					// example, 4 gives (1 + 4) * 1000 = 5000 ms.
					handler.sendEmptyMessageDelayed(messageWhat, (1 + random.nextInt(58)) * 1000);
				}
			}
		}
	}

	private IntentFilter createIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.torbedor.iReader.service.notice.add");
		intentFilter.addAction("com.torbedor.iReader.service.notice.remove");
		intentFilter.addAction("com.torbedor.iReader.service.notice.clear");
		intentFilter.addAction("INTENT_NOTICE_ITEM");
		intentFilter.addAction(ACTION_NOTIFY_START);
		return intentFilter;
	}

	@Override
	public IBinder onBind(Intent pIntent) {
		// Returns null, so the service can only be started and cannot be bound.
		return null;
	}

	public void onCreate() {
		super.onCreate();
		receiver = new NotificationReceiver();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// On Android 13 and later, RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent
			// from this app.
			registerReceiver(receiver, createIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, createIntentFilter());
		}

		// Must come before start(), because notifier is null until initNotifier runs.
		initNotifier();
		notifier.start();
	}

	public void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
		LOG.I("LOG", "---------onDestroy----------");
	}

	public void onStart(Intent pIntent, int pStartId) {
		super.onStart(pIntent, pStartId);
	}

}
