/*
 * Defines a binder interface whose two calls each send one optional Bundle to another process:
 * transfer waits for a reply Bundle, and transferAsync is one-way. Stub is the service-side base,
 * where onTransact unpacks the Parcel and calls the implementation. Proxy is the client side; it
 * writes the same layout and calls transact. asInterface chooses between the local object and a
 * Proxy.
 */
package cn.dradaria.trafficcontrol.interfaces;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDataTransfer extends IInterface {

    public static abstract class Stub extends Binder implements IDataTransfer {
        public static final String DESCRIPTOR = "cn.dradaria.trafficcontrol.interfaces.IDataTransfer";
        /**
         * Proxy and onTransact share these codes, so both sides must agree on the numbering.
         */
        public static final int TRANSACTION_transfer = (IBinder.FIRST_CALL_TRANSACTION + 0);
        public static final int TRANSACTION_transferAsync = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the object itself when it lives in this process.
         * Otherwise it returns a Proxy that marshals each call.
         */
        public static IDataTransfer asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin == null) || !(iin instanceof IDataTransfer)) {
                return new Proxy(obj);
            }
            return (IDataTransfer) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            Bundle _arg0;
            Bundle _arg1;
            switch (code) {
                // Answers the framework's query for the interface descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_transfer:
                    // enforceInterface rejects a Parcel whose token doesn't match DESCRIPTOR. A
                    // leading int of 0 means the caller sent null.
                    data.enforceInterface(DESCRIPTOR);
                    _arg0 = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
                    // A fresh Bundle for the implementation to fill. It is always written back, so
                    // the client reads the flag as 1.
                    _arg1 = new Bundle();
                    transfer(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(1/*Parcelable.PARCELABLE_WRITE_RETURN_VALUE*/);
                    _arg1.writeToParcel(reply,
                            1/*Parcelable.PARCELABLE_WRITE_RETURN_VALUE*/);
                    return true;
                case TRANSACTION_transferAsync:
                    // No reply is written, because the Proxy sends this call one-way.
                    data.enforceInterface(DESCRIPTOR);
                    _arg0 = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
                    transferAsync(_arg0);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IDataTransfer {
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @SuppressWarnings("unused")
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Writes the token, then 1 and the Bundle, or 0 for null. readException rethrows any
             * failure raised in the service before the result is read into out.
             */
            public void transfer(Bundle inBundle, Bundle out) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (inBundle != null) {
                        _data.writeInt(1);
                        inBundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_transfer, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        out.readFromParcel(_reply);
                    }
                } finally {
                    // Recycled in finally so the pooled Parcels are returned even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void transferAsync(Bundle inBundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (inBundle != null) {
                        _data.writeInt(1);
                        inBundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // FLAG_ONEWAY makes transact return without waiting, so no reply Parcel and no
                    // remote exception come back.
                    mRemote.transact(TRANSACTION_transferAsync, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    void transfer(Bundle info, Bundle result) throws RemoteException;

    void transferAsync(Bundle info) throws RemoteException;

}
