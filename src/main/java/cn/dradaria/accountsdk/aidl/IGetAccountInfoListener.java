package cn.dradaria.accountsdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback that delivers the system account (or cloud space) info, or an error.
 */
public interface IGetAccountInfoListener extends IInterface {
    void onComplete(SystemAccountInfo info) throws RemoteException;

    void onException(int type, String error) throws RemoteException;

    abstract class Stub extends Binder implements IGetAccountInfoListener {
        public static final String DESCRIPTOR = "cn.dradaria.accountsdk.aidl.IGetAccountInfoListener";
        public static final int TRANSACTION_onComplete = IBinder.FIRST_CALL_TRANSACTION + 0;
        public static final int TRANSACTION_onException = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IGetAccountInfoListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IGetAccountInfoListener) {
                return (IGetAccountInfoListener) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onComplete: {
                    data.enforceInterface(DESCRIPTOR);
                    SystemAccountInfo info = data.readInt() != 0 ? SystemAccountInfo.CREATOR.createFromParcel(data) : null;
                    this.onComplete(info);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onException: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    String error = data.readString();
                    this.onException(type, error);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IGetAccountInfoListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onComplete(SystemAccountInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onComplete, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onException(int type, String error) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeString(error);
                    mRemote.transact(TRANSACTION_onException, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
