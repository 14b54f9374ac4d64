package app.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.torbedor.iReader.account.AuthToken;

/**
 * What AccountService offers other apps of the same maker: authorising them with the user's
 * account, and a few values of it.
 */
public interface AccountAidl extends IInterface {

    boolean authorize(String appId, boolean beforeLogin, AuthToken token) throws RemoteException;

    boolean requestAuthorization(String appId, AuthToken token) throws RemoteException;

    String getAccountValue(String key) throws RemoteException;

    String getUserName2(String appId) throws RemoteException;

    void setShowLogin(boolean show) throws RemoteException;

    String getSignedData(String appId) throws RemoteException;

    /**
     * The service side, handed out from onBind.
     */
    abstract class Stub extends Binder implements AccountAidl {
        public static final String DESCRIPTOR = "app.core.AccountAidl";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
