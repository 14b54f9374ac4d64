// Stand-in for the system account app's service (cn.dradaria.accounts/.nbaccountservice
// .NBAccountService), which is not on this machine. It speaks INBAccountService as the account
// SDK expects and holds at most one signed-in account, set with signIn (none by default): while
// signed out, the account info it returns has no token, and password and web-login checks fail.
package cn.dradaria.accounts.nbaccountservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import cn.dradaria.accountsdk.aidl.IAppWebSynLoginListener;
import cn.dradaria.accountsdk.aidl.ICheckPasswordListener;
import cn.dradaria.accountsdk.aidl.IGetAccountInfoListener;
import cn.dradaria.accountsdk.aidl.IGetBaiduAccountInfoListener;
import cn.dradaria.accountsdk.aidl.IGetSettingAccountInfoListener;
import cn.dradaria.accountsdk.aidl.IGetThirdBindInfoListener;
import cn.dradaria.accountsdk.aidl.INBAccountService;
import cn.dradaria.accountsdk.aidl.SettingAccountInfo;
import cn.dradaria.accountsdk.aidl.SystemAccountInfo;
import cn.dradaria.accountsdk.aidl.ThirdAccountBindInfo;

public class NBAccountService extends Service {
    private static SystemAccountInfo sAccount;
    private static String sPassword;

    public static synchronized void signIn(SystemAccountInfo account, String password) {
        sAccount = account;
        sPassword = password;
    }

    public static synchronized void signOut() {
        sAccount = null;
        sPassword = null;
    }

    public static synchronized SystemAccountInfo currentAccount() {
        return sAccount;
    }

    private static synchronized SystemAccountInfo account() {
        return sAccount;
    }

    private final INBAccountService.Stub mBinder = new INBAccountService.Stub() {
        @Override
        public void getSystemAccountInfo(IGetAccountInfoListener listener) throws RemoteException {
            SystemAccountInfo account = account();
            listener.onComplete(account != null ? account : new SystemAccountInfo());
        }

        @Override
        public void getThirdBindInfo(IGetThirdBindInfoListener listener) throws RemoteException {
            listener.onComplete(new ThirdAccountBindInfo());
        }

        @Override
        public void getCloudSpace(IGetAccountInfoListener listener) throws RemoteException {
            getSystemAccountInfo(listener);
        }

        @Override
        public void getBaiduAccountInfo(IGetBaiduAccountInfoListener listener) throws RemoteException {
            listener.onException(-1, "no Baidu account is bound");
        }

        @Override
        public void startBindBaiduAccount(boolean isFullBind, IGetBaiduAccountInfoListener listener) throws RemoteException {
            listener.onException(-1, "Baidu binding is not available");
        }

        @Override
        public void checkPassword(String password, ICheckPasswordListener listener) throws RemoteException {
            if (account() == null) {
                listener.onException("not signed in");
            } else {
                listener.onComplete(password != null && password.equals(sPassword));
            }
        }

        @Override
        public void appWebSynlogin(String url, IAppWebSynLoginListener listener) throws RemoteException {
            SystemAccountInfo account = account();
            if (account == null) {
                listener.onException("not signed in");
            } else {
                listener.onComplete(account.getTokenId());
            }
        }

        @Override
        public void getSettingAccountInfo(IGetSettingAccountInfoListener listener) throws RemoteException {
            SystemAccountInfo account = account();
            listener.onComplete(new SettingAccountInfo(account != null,
                    account == null ? null : account.getNickname(), null, false, 0));
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
