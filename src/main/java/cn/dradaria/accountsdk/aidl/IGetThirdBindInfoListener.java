/*
 * Carries a `ThirdAccountBindInfo` result, or an int error type with a message string, from one
 * process back to another over Binder. `Proxy` serialises each call into a `Parcel` for
 * `transact`. `Stub.onTransact` on the receiving side decodes the `Parcel` and calls the matching
 * abstract method. It follows the same wire layout as the other listeners: an interface token,
 * then a presence int before a nullable object, or int-then-string for errors.
 */
package cn.dradaria.accountsdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGetThirdBindInfoListener extends IInterface {
    void onComplete(ThirdAccountBindInfo info) throws RemoteException;

    void onException(int type, String error) throws RemoteException;

    abstract class Stub extends Binder implements IGetThirdBindInfoListener {
        /**
         * Sent as the token at the start of every request and verified by `enforceInterface`, so a
         * `Parcel` built for a different interface is rejected before any field is read.
         */
        public static final String DESCRIPTOR = "cn.dradaria.accountsdk.aidl.IGetThirdBindInfoListener";
        public static final int TRANSACTION_onComplete = 1;
        public static final int TRANSACTION_onException = 2;

        public Stub() {
            // Lets same-process callers get this object straight back from `asInterface` instead
            // of a `Proxy`.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder returns null, so the receiving side of a call that sent no listener gets
         * null here rather than a `Proxy`.
         */
        public static IGetThirdBindInfoListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
                if (localInterface != null && localInterface instanceof IGetThirdBindInfoListener) {
                    return (IGetThirdBindInfoListener) localInterface;
                } else {
                    return new IGetThirdBindInfoListener.Stub.Proxy(binder);
                }
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // The order of the cases has no effect, since each code matches exactly one case.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onComplete:
                    data.enforceInterface(DESCRIPTOR);
                    ThirdAccountBindInfo info;
                    // Any nonzero marker means a `ThirdAccountBindInfo` follows; the `Proxy` only
                    // ever writes 1 or 0.
                    if (data.readInt() != 0) {
                        info = ThirdAccountBindInfo.CREATOR.createFromParcel(data);
                    } else {
                        info = null;
                    }

                    this.onComplete(info);
                    // Must come after the callback returns, so that the caller's `readException`
                    // sees success only once `onComplete` has run.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onException:
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    String error = data.readString();
                    this.onException(type, error);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IGetThirdBindInfoListener {
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IGetThirdBindInfoListener.Stub.DESCRIPTOR;
            }

            /**
             * Builds the request as token, then presence int, then the object's own fields, and
             * waits for the reply. The finally block returns both Parcels to the pool on every
             * path.
             */
            public void onComplete(ThirdAccountBindInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(IGetThirdBindInfoListener.Stub.DESCRIPTOR);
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
             * The receiver reads the int `type` first and the string second, so these two writes
             * must stay in this order.
             */
            public void onException(int type, String error) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(IGetThirdBindInfoListener.Stub.DESCRIPTOR);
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
