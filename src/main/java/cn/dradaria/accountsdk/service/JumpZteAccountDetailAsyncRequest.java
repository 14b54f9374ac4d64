/*
 * Opens the ZTE account management screen: it asks the ZTE service for a bundle carrying a ready
 * Intent, tags that Intent with the configured ZTE app id as invoker, and starts it from the
 * stored Context.
 */
package cn.dradaria.accountsdk.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import cn.dradaria.accountsdk.common.SDKConfiguration;

import org.zx.AuthComp.IMyService;

/**
 * opens the zte account detail page, inner class
 */
public class JumpZteAccountDetailAsyncRequest extends ZteServiceAsyncRequest {

    public final Context mContext;

    public JumpZteAccountDetailAsyncRequest(Context context) {
        mContext = context;
    }

    @Override
    public void processRequest(IMyService service) {
        try {
            Intent intent = null;
            try {
                // If the bundle or its "intent" entry is null, the NullPointerException falls to
                // the outer catch and no screen opens.
                Bundle bundle = service.startAccountManagerActivity();
                intent = (Intent) bundle.getParcelable("intent");
                intent.putExtra("invoker", SDKConfiguration.mZteAppid);
                mContext.startActivity(intent);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
