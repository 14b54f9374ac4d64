package cn.dradaria.accountsdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback that tells whether the password was right, or an error message.
 */
public interface ICheckPasswordListener extends IInterface {
    void onComplete(boolean result) throws RemoteException;

    void onException(String error) throws RemoteException;

    abstract class Stub extends Binder implements ICheckPasswordListener {
        public static final String DESCRIPTOR = "cn.dradaria.accountsdk.aidl.ICheckPasswordListener";
        public static final int TRANSACTION_onComplete = IBinder.FIRST_CALL_TRANSACTION + 0;
        public static final int TRANSACTION_onException = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ICheckPasswordListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ICheckPasswordListener) {
                return (ICheckPasswordListener) local;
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
                    boolean result = data.readInt() != 0;
                    this.onComplete(result);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onException: {
                    data.enforceInterface(DESCRIPTOR);
                    String error = data.readString();
                    this.onException(error);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ICheckPasswordListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onComplete(boolean result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result ? 1 : 0);
                    mRemote.transact(TRANSACTION_onComplete, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onException(String error) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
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
