/*
 * Declares the account service's Binder contract: eight calls, each passing a listener binder
 * through which the service side can answer, some also passing a string or a flag. The client
 * wraps the service binder with `Stub.asInterface` and calls `Proxy` methods. Each `Proxy` method
 * writes the interface token, any plain argument, and then the listener's binder, and blocks in
 * `transact` until the service's `onTransact` has decoded them. Each `onTransact` case turns the
 * listener binder back into a typed object with that listener's own `Stub.asInterface`, then calls
 * the implementation. Codes 1 to 8 and the per-call field order must match in both processes.
 */
package cn.dradaria.accountsdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface INBAccountService extends IInterface {
    void getSystemAccountInfo(IGetAccountInfoListener listener) throws RemoteException;

    void getThirdBindInfo(IGetThirdBindInfoListener listener) throws RemoteException;

    void getCloudSpace(IGetAccountInfoListener listener) throws RemoteException;

    void getBaiduAccountInfo(IGetBaiduAccountInfoListener listener) throws RemoteException;

    void startBindBaiduAccount(boolean isFullBind, IGetBaiduAccountInfoListener listener) throws RemoteException;

    void checkPassword(String password, ICheckPasswordListener listener) throws RemoteException;

    void appWebSynlogin(String url, IAppWebSynLoginListener listener) throws RemoteException;

    void getSettingAccountInfo(IGetSettingAccountInfoListener listener) throws RemoteException;

    abstract class Stub extends Binder implements INBAccountService {
        /**
         * Both the token each request starts with and the key used to find a same-process
         * implementation.
         */
        public static final String DESCRIPTOR = "cn.dradaria.accountsdk.aidl.INBAccountService";
        /**
         * The constants are listed alphabetically, but each call is identified only by its number,
         * from 1 for `getSystemAccountInfo` to 8 for `getSettingAccountInfo`, so editing one here
         * without the other process breaks dispatch.
         */
        public static final int TRANSACTION_appWebSynlogin = 7;
        public static final int TRANSACTION_checkPassword = 6;
        public static final int TRANSACTION_getBaiduAccountInfo = 4;
        public static final int TRANSACTION_getCloudSpace = 3;
        public static final int TRANSACTION_getSettingAccountInfo = 8;
        public static final int TRANSACTION_getSystemAccountInfo = 1;
        public static final int TRANSACTION_getThirdBindInfo = 2;
        public static final int TRANSACTION_startBindBaiduAccount = 5;

        public Stub() {
            // Attaching the descriptor is what lets `asInterface` return this object unwrapped to
            // callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from another process becomes a `Proxy`, so its method calls turn into
         * `transact` calls; one owned by this process is returned as the implementation itself.
         */
        public static INBAccountService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
                if (localInterface != null && localInterface instanceof INBAccountService) {
                    return (INBAccountService) localInterface;
                } else {
                    return new INBAccountService.Stub.Proxy(binder);
                }
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case first checks the token, then reads the arguments in the order its `Proxy`
         * method wrote them, calls the implementation, and writes a no-exception reply.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getSystemAccountInfo:
                    data.enforceInterface(DESCRIPTOR);
                    // The listener arrives as a raw binder; converting it here lets the
                    // implementation call back through a `Proxy` that talks to the caller's
                    // listener object.
                    IGetAccountInfoListener systemInfoListener = IGetAccountInfoListener.Stub.asInterface(data.readStrongBinder());
                    this.getSystemAccountInfo(systemInfoListener);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getThirdBindInfo:
                    data.enforceInterface(DESCRIPTOR);
                    // `IGetThirdBindInfoListener.Stub.asInterface` returns null for a null binder,
                    // so a caller that passed no listener reaches `getThirdBindInfo` with null.
                    IGetThirdBindInfoListener thirdBindListener = IGetThirdBindInfoListener.Stub.asInterface(data.readStrongBinder());
                    this.getThirdBindInfo(thirdBindListener);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getCloudSpace:
                    data.enforceInterface(DESCRIPTOR);
                    IGetAccountInfoListener cloudSpaceListener = IGetAccountInfoListener.Stub.asInterface(data.readStrongBinder());
                    this.getCloudSpace(cloudSpaceListener);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getBaiduAccountInfo:
                    data.enforceInterface(DESCRIPTOR);
                    IGetBaiduAccountInfoListener baiduInfoListener = IGetBaiduAccountInfoListener.Stub.asInterface(data.readStrongBinder());
                    this.getBaiduAccountInfo(baiduInfoListener);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_startBindBaiduAccount:
                    data.enforceInterface(DESCRIPTOR);
                    boolean isFullBind;
                    // The flag travels as an int, with any nonzero value read as true; it is read
                    // before the binder because `Proxy.startBindBaiduAccount` writes it first.
                    if (data.readInt() != 0) {
                        isFullBind = true;
                    } else {
                        isFullBind = false;
                    }

                    IGetBaiduAccountInfoListener bindListener = IGetBaiduAccountInfoListener.Stub.asInterface(data.readStrongBinder());
                    this.startBindBaiduAccount(isFullBind, bindListener);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_checkPassword:
                    data.enforceInterface(DESCRIPTOR);
                    // The string precedes the listener binder on the wire; reading the binder
                    // first would desynchronise the `Parcel`.
                    String password = data.readString();
                    ICheckPasswordListener checkPasswordListener = ICheckPasswordListener.Stub.asInterface(data.readStrongBinder());
                    this.checkPassword(password, checkPasswordListener);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_appWebSynlogin:
                    data.enforceInterface(DESCRIPTOR);
                    // Same layout as `checkPassword`: a string, then the listener binder.
                    String url = data.readString();
                    IAppWebSynLoginListener synLoginListener = IAppWebSynLoginListener.Stub.asInterface(data.readStrongBinder());
                    this.appWebSynlogin(url, synLoginListener);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getSettingAccountInfo:
                    data.enforceInterface(DESCRIPTOR);
                    // `IGetSettingAccountInfoListener.Stub.asInterface` returns null for a null
                    // binder, otherwise a local object or a `Proxy`.
                    IGetSettingAccountInfoListener settingInfoListener = IGetSettingAccountInfoListener.Stub.asInterface(data.readStrongBinder());
                    this.getSettingAccountInfo(settingInfoListener);
                    reply.writeNoException();
                    return true;
                default:
                    // Unrecognised codes go to `Binder`'s default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Holds the service binder and turns each interface call into one synchronous `transact`,
         * so every method blocks until the service's `onTransact` returns.
         */
        public static class Proxy implements INBAccountService {
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return INBAccountService.Stub.DESCRIPTOR;
            }

            /**
             * Writes only the token and the listener binder; the other listener-only calls have
             * the same shape and differ just in transaction code.
             */
            public void getSystemAccountInfo(IGetAccountInfoListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(INBAccountService.Stub.DESCRIPTOR);
                    IBinder listenerBinder;
                    // A null listener is sent as a null binder rather than failing here, so the
                    // service side must cope with receiving null.
                    if (listener != null) {
                        listenerBinder = listener.asBinder();
                    } else {
                        listenerBinder = null;
                    }

                    data.writeStrongBinder(listenerBinder);
                    // Flags 0 make this call wait for the reply rather than being one-way.
                    this.mRemote.transact(TRANSACTION_getSystemAccountInfo, data, reply, 0);
                    // Rethrows on this side an exception that the service reported in the reply;
                    // it returns normally when the service wrote `writeNoException`.
                    reply.readException();
                } finally {
                    // Runs even if `transact` throws, so the pooled Parcels are always recycled,
                    // the reply first.
                    reply.recycle();
                    data.recycle();
                }

            }

            public void getThirdBindInfo(IGetThirdBindInfoListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(INBAccountService.Stub.DESCRIPTOR);
                    IBinder listenerBinder;
                    if (listener != null) {
                        listenerBinder = listener.asBinder();
                    } else {
                        listenerBinder = null;
                    }

                    data.writeStrongBinder(listenerBinder);
                    this.mRemote.transact(TRANSACTION_getThirdBindInfo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void getCloudSpace(IGetAccountInfoListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(INBAccountService.Stub.DESCRIPTOR);
                    IBinder listenerBinder;
                    if (listener != null) {
                        listenerBinder = listener.asBinder();
                    } else {
                        listenerBinder = null;
                    }

                    data.writeStrongBinder(listenerBinder);
                    this.mRemote.transact(TRANSACTION_getCloudSpace, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void getBaiduAccountInfo(IGetBaiduAccountInfoListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(INBAccountService.Stub.DESCRIPTOR);
                    IBinder listenerBinder;
                    if (listener != null) {
                        listenerBinder = listener.asBinder();
                    } else {
                        listenerBinder = null;
                    }

                    data.writeStrongBinder(listenerBinder);
                    this.mRemote.transact(TRANSACTION_getBaiduAccountInfo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void startBindBaiduAccount(boolean isFullBind, IGetBaiduAccountInfoListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(INBAccountService.Stub.DESCRIPTOR);
                    // Although held in a byte, the flag is written with `writeInt` and so occupies
                    // an int, as the `readInt` in `onTransact` expects.
                    byte fullBindFlag;
                    if (isFullBind) {
                        fullBindFlag = 1;
                    } else {
                        fullBindFlag = 0;
                    }

                    // Written before the binder; `onTransact` depends on this order.
                    data.writeInt(fullBindFlag);
                    IBinder listenerBinder;
                    if (listener != null) {
                        listenerBinder = listener.asBinder();
                    } else {
                        listenerBinder = null;
                    }

                    data.writeStrongBinder(listenerBinder);
                    this.mRemote.transact(TRANSACTION_startBindBaiduAccount, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void checkPassword(String password, ICheckPasswordListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(INBAccountService.Stub.DESCRIPTOR);
                    // Written ahead of the listener binder, matching the read order in the
                    // `checkPassword` case.
                    data.writeString(password);
                    IBinder listenerBinder;
                    if (listener != null) {
                        listenerBinder = listener.asBinder();
                    } else {
                        listenerBinder = null;
                    }

                    data.writeStrongBinder(listenerBinder);
                    this.mRemote.transact(TRANSACTION_checkPassword, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void appWebSynlogin(String url, IAppWebSynLoginListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(INBAccountService.Stub.DESCRIPTOR);
                    // Like `checkPassword`, a single string goes before the binder.
                    data.writeString(url);
                    IBinder listenerBinder;
                    if (listener != null) {
                        listenerBinder = listener.asBinder();
                    } else {
                        listenerBinder = null;
                    }

                    data.writeStrongBinder(listenerBinder);
                    this.mRemote.transact(TRANSACTION_appWebSynlogin, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Encoded exactly like `getSystemAccountInfo`, only with transaction code 8 and a
             * different listener type.
             */
            public void getSettingAccountInfo(IGetSettingAccountInfoListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(INBAccountService.Stub.DESCRIPTOR);
                    IBinder listenerBinder;
                    if (listener != null) {
                        listenerBinder = listener.asBinder();
                    } else {
                        listenerBinder = null;
                    }

                    data.writeStrongBinder(listenerBinder);
                    this.mRemote.transact(TRANSACTION_getSettingAccountInfo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }
}
