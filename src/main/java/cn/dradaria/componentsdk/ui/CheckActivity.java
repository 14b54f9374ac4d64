/*
 * Checks whether external storage write permission is held before calling
 * PayClientManager.callInstall(). If the permission is missing it asks the user, and the result
 * callback either installs or reports error code 127 through
 * MiscCallbackListener.finishPayCallback.
 */
package cn.dradaria.componentsdk.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import cn.dradaria.componentsdk.MiscCallbackListener;
import cn.dradaria.componentsdk.PayClientManager;

public class CheckActivity extends Activity {

  public static final int REQUEST_SD_PERMISSION = 18;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
          REQUEST_SD_PERMISSION);
    } else {
      // The activity is finished before the install call, so it leaves no screen behind whichever
      // branch runs.
      finish();
      PayClientManager.callInstall();
    }
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Results for any other request code are ignored, and the activity then stays open.
    if (permissions != null && requestCode == REQUEST_SD_PERMISSION) {
      // An empty grantResults array, which an interrupted request can produce, falls to the denial
      // branch.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        finish();
        PayClientManager.callInstall();
      } else {
        finish();
        MiscCallbackListener.finishPayCallback(127,
            "\u672a\u83b7\u5f97\u76f8\u5173\u6743\u9650,\u65e0\u6cd5\u5b89\u88c5\u52aa\u6bd4\u4e9a\u5b89\u5168\u652f\u4ed8\u5e94\u7528");
      }
    }
  }
}
