/*
 * Binder contract for passing back a remote call's result: a method name, a response code and a
 * result string. Stub receives transactions, unpacks them and calls onResult. Proxy2 packs the
 * same three values into a parcel and transacts them to a remote binder. Both sides must use the
 * same descriptor, transaction code and field order.
 */
package com.huawei.openalliance.ad.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * for PPS: 结果回来用的回调接口
 *
 */
public interface IPPSResultCallback extends IInterface {
    /**
     * RemoteCall结果的Callback
     *
     * @param method 调用的方法
     * @param callResult    调用的结果
     */
    void onResult(final String method, final int responseCode, final String callResult) throws RemoteException;

    abstract class Stub extends Binder implements IPPSResultCallback {
        /**
         * Interface token that the proxy writes and the stub checks; a mismatch makes
         * enforceInterface throw.
         */
        public static final String DESCRIPTOR = "com.huawei.android.hms.ppskit.IPPSResultCallback";

        /**
         * Transaction code shared by both sides to select onResult.
         */
        public static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            // Registers this object as the local implementation, so queryLocalInterface in the
            // same process returns it directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IPPSResultCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }

            // A same-process binder yields the local object and skips parceling; otherwise a proxy
            // wraps the binder.
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IPPSResultCallback) {
                return (IPPSResultCallback) iInterface;
            }
            return new Proxy2(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onResult:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the fields in the order Proxy2 writes them: method, response code,
                    // result.
                    this.onResult(data.readString(), data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }

            // Any other code falls through to the default Binder handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy2 implements IPPSResultCallback {
            public IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onResult(final String method, final int responseCode, final String callResult) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(method);
                    data.writeInt(responseCode);
                    data.writeString(callResult);

                    this.remote.transact(TRANSACTION_onResult, data, reply, 0);
                    // Rethrows any exception the receiving side wrote into the reply.
                    reply.readException();

                } finally {
                    // Recycled in finally so the pooled parcels are returned even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
