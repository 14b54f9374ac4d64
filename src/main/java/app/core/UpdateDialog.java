package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;

/**
 * Offers a newer version: its number and what changed; "update" starts the download through
 * AppUpdater. Shown for an activity, or for a fragment while it is still attached.
 */
public class UpdateDialog {
    private final BaseFragment mFragment;

    public UpdateDialog(BaseFragment fragment) {
        mFragment = fragment;
    }

    public void showDialog(Activity activity, String message, String versionName) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + (versionName == null ? "" : versionName))
                .setMessage(message)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AppUpdater.getInstance().startDownload();
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    public void showFragmentDialog(Activity activity, String message, String versionName) {
        if (mFragment != null && mFragment.getActivity() == null) {
            return;
        }
        showDialog(activity, message, versionName);
    }
}
