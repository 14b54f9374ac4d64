/*
 * Binder interface for a two-method remote service, split into the usual Stub and proxy. A caller
 * turns an IBinder into a PpsServiceApi through asInterface, then calls release or
 * registerCallback. The proxy writes the DESCRIPTOR token and the arguments into a Parcel and
 * sends them under the matching transaction code. On the serving side, onTransact checks the
 * token, reads the arguments in the order they were written and calls the subclass's
 * implementation. Both processes must agree on DESCRIPTOR, the codes and the argument order.
 */
package com.huawei.openalliance.ad.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PpsServiceApi extends IInterface {

    void release() throws RemoteException;

    void registerCallback(String packageName, String appId, IPPSResultCallback iPPSResultCallback) throws RemoteException;

    abstract class Stub extends Binder implements PpsServiceApi {

        /**
         * Sent as the interface token on every call and checked by enforceInterface; both
         * processes must use the identical string or the call is rejected.
         */
        public static final String DESCRIPTOR = "com.huawei.android.hms.ppskit.IPPSServiceApi";

        public static final int TRANSACTION_release = 1;

        public static final int TRANSACTION_registerCallback = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static PpsServiceApi asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the Stub itself is found and returned, so calls skip parceling;
            // otherwise a Proxy2 wraps the remote binder.
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && (iInterface instanceof PpsServiceApi)) {
                return (PpsServiceApi) iInterface;
            }
            return new Proxy2(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Interface-query code: the reply carries only the descriptor string and no exception
            // header.
            if (code == 1598968902) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_release:
                    data.enforceInterface(DESCRIPTOR);
                    release();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the two strings and then the callback binder in exactly the order
                    // Proxy2.registerCallback writes them.
                    registerCallback(data.readString(), data.readString(), IPPSResultCallback.Stub.asInterface(data.readStrongBinder()));
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy2 implements PpsServiceApi {
            public IBinder mRemote;

            public Proxy2(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void release() throws RemoteException {
                Parcel parcel2 = Parcel.obtain();
                Parcel parcel3 = Parcel.obtain();
                try {
                    parcel2.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_release, parcel2, parcel3, 0);
                    // Rethrows any exception the service recorded in the reply; the finally block
                    // recycles both parcels even when transact throws.
                    parcel3.readException();
                } finally {
                    parcel3.recycle();
                    parcel2.recycle();
                }
            }

            @Override
            public void registerCallback(String str, String str2, IPPSResultCallback iPPSResultCallback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeString(str);
                    obtain.writeString(str2);
                    obtain.writeStrongBinder(iPPSResultCallback != null ? iPPSResultCallback.asBinder() : null);
                    // No reply parcel is passed, so nothing comes back from the service and no
                    // remote exception is read.
                    this.mRemote.transact(TRANSACTION_registerCallback, obtain, null, 0);
                } finally {
                    obtain.recycle();
                }
            }
        }
    }
}
