/*
 * Adds message handling to BaseActivity: short toasts that replace one another, a tracked dialog,
 * and cleanup of both when the activity is destroyed. Toasts are skipped once the activity is
 * finishing. hideProgress is an empty hook that onDestroy calls before the superclass teardown.
 */
package cn.dradaria.oauthsdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.Toast;

import cn.dradaria.accountsdk.common.SDKLogUtils;

public abstract class BaseMessageActivity extends BaseActivity {

    /**
     * Dialog dismissed and cleared in onDestroy; set it through setDialog.
     */
    public Dialog mDialog; // 是否存在对话框
    public boolean isIntercepor = false;
    public Toast mToast;

    public void setDialog(Dialog dialog) {
        mDialog = dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void hideProgress() {
    }

    private void hideProgreessNull() {
        hideProgress();
    }

    @Override
    public void onDestroy() {
        try {
            // Dismiss errors, such as a window that is already gone, are only printed so the rest
            // of teardown still runs.
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        hideProgreessNull();
        if (mToast != null) {
            mToast.cancel();
        }
        super.onDestroy();
    }

    /**
     * Does not call super, so FragmentActivity does not forward permission results to its
     * fragments.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    /**
     * 弹出信息提示
     *
     * @Description : 弹出信息提示
     */
    @SuppressLint("ShowToast")
    public void showMessage(String message) {
        if (!isActivityFinish()) {
            try{
                // The previous toast is cancelled first, so a new message replaces it instead of
                // queueing behind it.
                if (mToast == null) {
                    mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
                } else {
                    mToast.cancel();
                    mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
                }
                mToast.show();
            }catch (Exception e){
                // Any failure while building or showing the toast is only logged.
                SDKLogUtils.d("showMessage e");
            }
        }
    }

    /**
     * 判断当前Activity是否已经被系统finish()调
     *
     * @return true 表示已经调用了finish()，界面已经被消掉或正在消掉的过程中;
     */
    public boolean isActivityFinish() {
        return isFinishing();
    }

    /**
     * 弹出信息提示
     *
     * @Description : 弹出信息提示
     */
    public void showMessage(int resId) {
        // getString runs outside showMessage's try block, so an unknown resId throws
        // Resources.NotFoundException to the caller.
        showMessage(getString(resId));
    }

    /**
     * 取得当前的构建的activity
     *
     * @return Activity
     */
    public Activity getActivity() {
        return this;
    }

}
