/*
 * Binder interface for three calls, each taking an input Bundle and filling an output Bundle. Stub
 * is the service side: onTransact checks the interface token, reads the params and calls the
 * abstract method. It then writes back a no-exception header, a flag of 1 and the result Bundle.
 * Proxy is the client side and writes the mirror image: the token, then either a 1 followed by the
 * params Bundle or a lone 0 when params is null. It calls transact and copies the reply into the
 * caller's result. asInterface picks between the local Stub and a Proxy, so callers in the same
 * process skip marshalling.
 */
package cn.dradaria.oauthsdk.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Each method treats result as an out parameter; through a Proxy it must be non-null, because
 * readFromParcel is called on it.
 */
public interface IOAuthAccountService extends IInterface {
    /** code 模式 */
    public void getCode(Bundle params, Bundle result) throws RemoteException;
    /** token 模式 */
    public void getToken(Bundle params, Bundle result) throws RemoteException;

    /**
     * Uses the same Bundle in/out convention and the same wire layout as getCode and getToken.
     */
    void appWebSynlogin(Bundle params, Bundle result) throws RemoteException;

    public abstract static class Stub extends Binder implements IOAuthAccountService {

        /**
         * The Proxy writes this string as the interface token, Stub checks it with
         * enforceInterface, and queryLocalInterface looks objects up by it, so both processes must
         * use the exact same text.
         */
        public static final String DESCRIPTOR = "cn.dradaria.oauthsdk.aidl.IOAuthAccountService";
        /**
         * The codes are FIRST_CALL_TRANSACTION plus 0, 1 and 2; client and service must agree on
         * them, so renumbering one breaks calls from the other process.
         */
        public static final int TRANSACTION_getCode = (IBinder.FIRST_CALL_TRANSACTION + 0);
        public static final int TRANSACTION_getToken = (IBinder.FIRST_CALL_TRANSACTION + 1);
        public static final int TRANSACTION_appWebSynlogin = (IBinder.FIRST_CALL_TRANSACTION + 2);


        public Stub() {
            // Registers this object under DESCRIPTOR, which lets queryLocalInterface in
            // asInterface return it directly to callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the Stub itself when the binder is local, and otherwise
         * a Proxy that sends calls across processes.
         */
        public static IOAuthAccountService asInterface(android.os.IBinder binder) {
            if ((binder == null)) {
                return null;
            }
            android.os.IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IOAuthAccountService))) {
                return ((IOAuthAccountService) iin);
            }
            return new IOAuthAccountService.Stub.Proxy(binder);
        }

        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with the interface name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getCode: {
                    // enforceInterface throws if the caller wrote a different token, so a call
                    // meant for another interface is rejected before any data is read.
                    data.enforceInterface(DESCRIPTOR);
                    Bundle params = null;
                    // Reads the presence flag the Proxy writes; 0 means params was null, so
                    // implementations must accept a null params Bundle.
                    if ((0 != data.readInt())) {
                        params = Bundle.CREATOR.createFromParcel(data);
                    }

                    // The implementation fills a fresh empty Bundle, and it is always sent back
                    // with a flag of 1, even if left empty.
                    Bundle result = new Bundle();
                    this.getCode(params, result);
                    // The header comes before the flag and the Bundle, to match the Proxy reading
                    // readException and then readInt.
                    reply.writeNoException();
                    reply.writeInt(1);
                    result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getToken: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle params = null;
                    if ((0 != data.readInt())) {
                        params = Bundle.CREATOR.createFromParcel(data);
                    }
                    Bundle result = new Bundle();
                    this.getToken(params, result);
                    reply.writeNoException();
                    reply.writeInt(1);
                    result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_appWebSynlogin: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle params = null;
                    if ((0 != data.readInt())) {
                        params = Bundle.CREATOR.createFromParcel(data);
                    }
                    Bundle result = new Bundle();
                    this.appWebSynlogin(params, result);
                    reply.writeNoException();
                    reply.writeInt(1);
                    result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
            }
            // Codes not handled here go to Binder.onTransact, which handles the framework's own
            // transactions and reports the rest as not handled.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IOAuthAccountService {
            /**
             * Every call goes out through transact on this remote binder.
             */
            public android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void getCode(Bundle params, Bundle result) throws RemoteException {
                // Both Parcels come from a pool; the finally block recycles them even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes flag 1 and then the Bundle, or a lone 0, which is the layout Stub
                    // checks with readInt.
                    if ((params != null)) {
                        data.writeInt(1);
                        params.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 makes this a blocking call: the calling thread waits until the
                    // service's reply arrives.
                    mRemote.transact(Stub.TRANSACTION_getCode, data, reply, 0);
                    // Throws in this process any exception the service recorded in the reply
                    // header; it must be read first because the header comes before the result
                    // flag.
                    reply.readException();
                    // Stub always writes 1, so after a successful call result is replaced by the
                    // service's Bundle.
                    if ((0 != reply.readInt())) {
                        result.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void getToken(Bundle params, Bundle result) throws RemoteException {
                // Same marshalling as getCode, sent with TRANSACTION_getToken.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if ((params != null)) {
                        data.writeInt(1);
                        params.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getToken, data, reply, 0);
                    reply.readException();
                    if ((0 != reply.readInt())) {
                        result.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void appWebSynlogin(Bundle params, Bundle result) throws RemoteException {
                // Same marshalling as getCode, sent with TRANSACTION_appWebSynlogin.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if ((params != null)) {
                        data.writeInt(1);
                        params.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_appWebSynlogin, data, reply, 0);
                    reply.readException();
                    if ((0 != reply.readInt())) {
                        result.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
