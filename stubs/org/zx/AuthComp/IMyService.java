// Stand-in for the ZTE account app's binder interface (org.zx.AuthComp.IMyService, a vendor AIDL
// that is not available here). It carries calls to a ZTE account service bound by action
// "org.zx.AuthComp.IMyService"; no such service exists on this machine, so binding simply fails.
package org.zx.AuthComp;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IMyService extends IInterface {
    String getUser() throws RemoteException;

    Bitmap getUserImage2() throws RemoteException;

    Bundle startAccountManagerActivity() throws RemoteException;

    Bundle startAddAccountActivity() throws RemoteException;

    abstract class Stub extends Binder implements IMyService {
        private static final String DESCRIPTOR = "org.zx.AuthComp.IMyService";
        static final int TRANSACTION_getUser = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getUserImage2 = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_startAccountManagerActivity = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_startAddAccountActivity = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMyService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMyService) {
                return (IMyService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_getUser:
                    data.enforceInterface(DESCRIPTOR);
                    String user = getUser();
                    reply.writeNoException();
                    reply.writeString(user);
                    return true;
                case TRANSACTION_getUserImage2:
                    data.enforceInterface(DESCRIPTOR);
                    writeParcelable(reply, getUserImage2());
                    return true;
                case TRANSACTION_startAccountManagerActivity:
                    data.enforceInterface(DESCRIPTOR);
                    writeParcelable(reply, startAccountManagerActivity());
                    return true;
                case TRANSACTION_startAddAccountActivity:
                    data.enforceInterface(DESCRIPTOR);
                    writeParcelable(reply, startAddAccountActivity());
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static void writeParcelable(Parcel reply, Parcelable value) {
            reply.writeNoException();
            if (value != null) {
                reply.writeInt(1);
                value.writeToParcel(reply, 0);
            } else {
                reply.writeInt(0);
            }
        }

        private static class Proxy implements IMyService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private Parcel call(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public String getUser() throws RemoteException {
                Parcel reply = call(TRANSACTION_getUser);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public Bitmap getUserImage2() throws RemoteException {
                Parcel reply = call(TRANSACTION_getUserImage2);
                try {
                    return reply.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public Bundle startAccountManagerActivity() throws RemoteException {
                return readBundle(call(TRANSACTION_startAccountManagerActivity));
            }

            @Override
            public Bundle startAddAccountActivity() throws RemoteException {
                return readBundle(call(TRANSACTION_startAddAccountActivity));
            }

            private static Bundle readBundle(Parcel reply) {
                try {
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}
