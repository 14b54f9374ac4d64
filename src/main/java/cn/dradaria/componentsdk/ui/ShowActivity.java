/*
 * Hosts a BasicDialog fragment and stores itself in a static field. The dialog's MSG argument is
 * taken from the launching intent's "msg" extra.
 */
package cn.dradaria.componentsdk.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

public class ShowActivity extends Activity {
  public static ShowActivity sInstance;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Overwritten on every onCreate and never cleared in this class.
    sInstance = this;
    showDialog();
  }

  private void showDialog() {
    FragmentTransaction ft = getFragmentManager().beginTransaction();
    DialogFragment newFragment = new BasicDialog();
    Bundle bundle = new Bundle();
    // The fallback text is used only when getIntent() returns null. An intent without a "msg"
    // extra passes null.
    bundle.putString("MSG",
        (getIntent() != null ? getIntent().getStringExtra("msg") : "正在检测新版本"));
    newFragment.setArguments(bundle);
    newFragment.show(ft, "dialog");
  }
}
