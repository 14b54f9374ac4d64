package cn.dradaria.componentsdk.pay;

import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

public class ShowActivity extends BaseActivity {
	public static ShowActivity sInstance;

	
	private void showDialog() {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		DialogFragment newFragment = new ProgressDialogFragment();
		Bundle bundle = new Bundle();
		String msg = "加载中";
		if (getIntent() != null && getIntent().getStringExtra("msg") != null) {
			msg = getIntent().getStringExtra("msg");
		}
		bundle.putString("MSG", msg);
		newFragment.setArguments(bundle);
		newFragment.show(ft, "dialog");
	}

	@Override
	public void finish() {
		super.finish();
		mTimer.cancel();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sInstance = this;
		showDialog();
		mTimer = new Timer(10*1000, 2*1000);
		mTimer.start();
	}

	@Override
	public void onDestroy() {
		if (sInstance == this) {
			sInstance = null;
		}
		super.onDestroy();
	}

	@Override
	public void timerFinish() {
		super.timerFinish();
		finish();
	}
}
