// Stand-in for the system account app's OAuth service (cn.dradaria.accounts/.service.NBService),
// which is not on this machine. It speaks IOAuthAccountService: with an account signed in to the
// NBAccountService stand-in it hands out that account's token as "oauth_access_token"; signed
// out, the result stays empty, which the OAuth SDK reports as a cancelled login.
package cn.dradaria.accounts.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import cn.dradaria.binder.IBinderService;
import android.os.RemoteException;

import cn.dradaria.accounts.nbaccountservice.NBAccountService;
import cn.dradaria.accountsdk.aidl.SystemAccountInfo;
import cn.dradaria.oauthsdk.aidl.IOAuthAccountService;

public class NBService extends Service {
    private final IOAuthAccountService.Stub mBinder = new IOAuthAccountService.Stub() {
        @Override
        public void getCode(Bundle params, Bundle result) throws RemoteException {
            fillToken(result);
        }

        @Override
        public void getToken(Bundle params, Bundle result) throws RemoteException {
            fillToken(result);
        }

        @Override
        public void appWebSynlogin(Bundle params, Bundle result) throws RemoteException {
            fillToken(result);
        }
    };

    private static void fillToken(Bundle result) {
        SystemAccountInfo account = NBAccountService.currentAccount();
        if (account != null && account.getTokenId() != null) {
            result.putString("oauth_access_token", account.getTokenId());
        }
    }

    /** The OAuth SDK asks the system account app's binder service for the OAuth binder. */
    @Override
    public IBinder onBind(Intent intent) {
        return new IBinderService.Stub() {
            @Override
            public IBinder queryBinder(int i) {
                return mBinder;
            }
        };
    }
}
