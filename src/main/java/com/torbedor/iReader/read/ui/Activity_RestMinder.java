/*
 * Shows a small reminder screen with a close button and a check box, restyled for night mode. It
 * starts its timer thread the first time it resumes. Volume keys are swallowed while it is open.
 */
package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;

public class Activity_RestMinder extends Activity {

	private ImageView closeButton;
	     
	public static final int DISMISS_DELAY = 5 * 1000;
	public static final int DELAY_TICK = 100;

	/**
	 * Both helpers are given this activity; the thread object is made once per activity, so it can
	 * be started only once.
	 */
	Thread timerThread = new RestMinderThread(this);
	Handler timerHandler = new RestMinderHandler(this);
	CheckBox checkBox;
	
	boolean finished = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_restminder);

		checkBox = (CheckBox) findViewById(R.id.checkbox);
		closeButton = (ImageView) findViewById(R.id.restmidner_close);
		
		closeButton.setOnClickListener(new RestMinderClickListener(this));

		// In night mode, the close icon, the check box background, the alert icon and the layout
		// background color are all swapped.
		if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
			closeButton.setImageResource(R.drawable.number_close_night);
			checkBox.setBackgroundResource(R.drawable.time_checkbox_btn_check_off_holo_light);
			ImageView imageView = (ImageView) findViewById(R.id.icon);
			imageView.setImageResource(R.drawable.alert_night);
			findViewById(R.id.layout).setBackgroundColor(APP.getResources().getColor(R.color.alert_toast_bg_night));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Returning true on both key down and key up consumes the key, so the system does not
		// change the volume while the reminder shows.
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			return true;
		default:
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			return true;
		default:
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (finished == false) {
			// A Thread can be started only once; the state check keeps a later resume from calling
			// start() again, which would throw IllegalThreadStateException.
			if (timerThread.getState() == Thread.State.NEW) {
				timerThread.start();
			}
		}
	}

}
