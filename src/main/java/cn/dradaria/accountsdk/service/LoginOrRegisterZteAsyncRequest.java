/*
 * Starts the ZTE add-account screen: the ZTE service supplies a bundle whose "intent" entry is
 * launched from the stored Activity with the configured ZTE app id added as invoker.
 */
package cn.dradaria.accountsdk.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import cn.dradaria.accountsdk.common.SDKConfiguration;

import org.zx.AuthComp.IMyService;

/**
 * the zte login or register inner class
 */
public class LoginOrRegisterZteAsyncRequest extends ZteServiceAsyncRequest {

    public final Activity mActivity;

    public LoginOrRegisterZteAsyncRequest(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void processRequest(IMyService service) {
        Intent intent = null;
        try {
            Bundle bundle = service.startAddAccountActivity();
            intent = (Intent) bundle.getParcelable("intent");
            intent.putExtra("invoker", SDKConfiguration.mZteAppid);
            // Request code 10000 is what the Activity's onActivityResult receives when this screen
            // returns.
            mActivity.startActivityForResult(intent, 10000);
        } catch (RemoteException e) {
            // Only RemoteException is caught here; other exceptions reach the base class's
            // doInBackground, which logs them.
            e.printStackTrace();
        }
    }
}
