/*
 * Defines the cross-process callback through which a `SettingAccountInfo` result or an error code
 * plus message is delivered over Binder. The caller's side uses `Proxy`, which writes the
 * arguments into a `Parcel` and calls `transact`. The receiving side extends `Stub`, whose
 * `onTransact` reads the same fields back in the same order and invokes `onComplete` or
 * `onException` on the implementation. Both processes must agree on `DESCRIPTOR`, the transaction
 * codes 1 and 2, and the field order inside each `Parcel`.
 */
package cn.dradaria.accountsdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGetSettingAccountInfoListener extends IInterface {
    void onComplete(SettingAccountInfo info) throws RemoteException;

    void onException(int type, String error) throws RemoteException;

    abstract class Stub extends Binder implements IGetSettingAccountInfoListener {
        /**
         * Written as the interface token by every `Proxy` call and checked by `enforceInterface`
         * on receipt, and also the key for `queryLocalInterface`, so both processes must use the
         * identical string.
         */
        public static final String DESCRIPTOR = "cn.dradaria.accountsdk.aidl.IGetSettingAccountInfoListener";
        /**
         * The codes are the wire identity of each method; 1 equals
         * `IBinder.FIRST_CALL_TRANSACTION`, and renumbering one side alone would route calls to
         * the wrong method.
         */
        public static final int TRANSACTION_onComplete = 1;
        public static final int TRANSACTION_onException = 2;

        public Stub() {
            // Registering this object under `DESCRIPTOR` lets `asInterface` find it through
            // `queryLocalInterface` when caller and implementation share a process, so no
            // parceling happens there.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null yields null; a binder owned by this process yields the implementation object
         * itself; any other binder is wrapped in a `Proxy` that forwards calls through `transact`.
         */
        public static IGetSettingAccountInfoListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface(IGetSettingAccountInfoListener.Stub.DESCRIPTOR);
                if (localInterface != null && localInterface instanceof IGetSettingAccountInfoListener) {
                    return (IGetSettingAccountInfoListener) localInterface;
                } else {
                    return new IGetSettingAccountInfoListener.Stub.Proxy(binder);
                }
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                case TRANSACTION_onComplete:
                    data.enforceInterface(descriptor);
                    SettingAccountInfo info;
                    // `Proxy.onComplete` writes 1 and then the object's fields, or just 0 for a
                    // null `info`, so this marker decides whether `CREATOR` reads anything.
                    if (data.readInt() != 0) {
                        info = SettingAccountInfo.CREATOR.createFromParcel(data);
                    } else {
                        info = null;
                    }

                    this.onComplete(info);
                    // Marks the reply as successful, which is what the caller's `readException`
                    // checks before returning.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onException:
                    data.enforceInterface(descriptor);
                    int type = data.readInt();
                    String error = data.readString();
                    this.onException(type, error);
                    reply.writeNoException();
                    return true;
                // Answers a descriptor query on this binder with `DESCRIPTOR`, without checking
                // any interface token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                default:
                    // Codes other than these fall through to `Binder`'s own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IGetSettingAccountInfoListener {
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IGetSettingAccountInfoListener.Stub.DESCRIPTOR;
            }

            /**
             * Flags 0 make this a two-way call that blocks until the receiver has run
             * `onTransact`. `readException` rethrows an exception that the receiver reported in
             * the reply, and the finally block recycles both Parcels even when `transact` throws.
             */
            public void onComplete(SettingAccountInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(IGetSettingAccountInfoListener.Stub.DESCRIPTOR);
                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    this.mRemote.transact(TRANSACTION_onComplete, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Writes `type` before `error`, matching the read order in `onTransact`.
             */
            public void onException(int type, String error) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(IGetSettingAccountInfoListener.Stub.DESCRIPTOR);
                    data.writeInt(type);
                    data.writeString(error);
                    this.mRemote.transact(TRANSACTION_onException, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }
}
