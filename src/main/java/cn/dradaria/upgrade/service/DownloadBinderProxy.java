/*
 * Cross-process callback interface for download events (start, resume, pause, error, progress,
 * completion, and a query for a process id), together with its Binder plumbing. Stub is the
 * receiving side: an implementation extends it, and onTransact unpacks each incoming transaction
 * code and calls the matching method. Proxy is the calling side: asInterface wraps a remote
 * IBinder so each call writes the interface token and arguments into a Parcel, transacts with the
 * same code, and reads back any exception or result. Both sides must agree on codes, token and
 * argument order, or calls are rejected or misread.
 */
package cn.dradaria.upgrade.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DownloadBinderProxy extends IInterface {
    void onStartDownload() throws RemoteException;

    void onResumeDownload() throws RemoteException;

    void onDownloadError(int errorCode) throws RemoteException;

    void onDownloadPause() throws RemoteException;

    /**
     * success travels as an int, 1 for true and 0 for false.
     */
    void onDownloadComplete(String path, boolean success) throws RemoteException;

    void onDownloadProgress(int progress) throws RemoteException;

    /**
     * The only method that returns a value; it is read from the reply after the exception header.
     */
    int onDownloadCallingPid() throws RemoteException;

    abstract class Stub extends Binder implements DownloadBinderProxy {
        /**
         * Proxy writes this same text as the interface token and onTransact checks it with
         * enforceInterface, so every copy of the string must match.
         */
        private static final String DESCRIPTOR = "cn.dradaria.upgrade.service.DownloadBinderProxy";

        /**
         * Codes 1 to 7 must stay equal to the literal case labels in onTransact and the numbers
         * Proxy passes to transact.
         */
        static final int TRANSACTION_onStartDownload = 1;

        static final int TRANSACTION_onResumeDownload = 2;

        static final int TRANSACTION_onDownloadError = 3;

        static final int TRANSACTION_onDownloadPause = 4;

        static final int TRANSACTION_onDownloadComplete = 5;

        static final int TRANSACTION_onDownloadProgress = 6;

        static final int TRANSACTION_onDownloadCallingPid = 7;

        /**
         * Returns null for a null binder. If the binder was registered in this process through the
         * Stub constructor, the implementation is returned directly with no marshalling; otherwise
         * it is wrapped in a Proxy.
         */
        public static DownloadBinderProxy asInterface(IBinder binder) {
            if (binder == null)
                return null;
            IInterface iInterface = binder.queryLocalInterface("cn.dradaria.upgrade.service.DownloadBinderProxy");
            if (iInterface != null && iInterface instanceof DownloadBinderProxy)
                return (DownloadBinderProxy)iInterface;
            return new Proxy(binder);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case checks the token, reads arguments in the order Proxy wrote them, calls the
         * method and writes an empty exception header. Unknown codes fall back to
         * Binder.onTransact.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean success;
            String path;
            switch (code) {
                default:
                    return super.onTransact(code, data, reply, flags);
                case 7:
                    data.enforceInterface("cn.dradaria.upgrade.service.DownloadBinderProxy");
                    // code is reused to hold the returned pid; it is written after
                    // writeNoException so Proxy's readException comes before its readInt.
                    code = onDownloadCallingPid();
                    reply.writeNoException();
                    reply.writeInt(code);
                    return true;
                case 6:
                    data.enforceInterface("cn.dradaria.upgrade.service.DownloadBinderProxy");
                    onDownloadProgress(data.readInt());
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface("cn.dradaria.upgrade.service.DownloadBinderProxy");
                    path = data.readString();
                    // Any nonzero value means true, mirroring the 1 or 0 the proxy writes.
                    if (data.readInt() != 0) {
                        success = true;
                    } else {
                        success = false;
                    }
                    onDownloadComplete(path, success);
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface("cn.dradaria.upgrade.service.DownloadBinderProxy");
                    onDownloadPause();
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("cn.dradaria.upgrade.service.DownloadBinderProxy");
                    onDownloadError(data.readInt());
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("cn.dradaria.upgrade.service.DownloadBinderProxy");
                    onResumeDownload();
                    reply.writeNoException();
                    return true;
                case 1:
                    data.enforceInterface("cn.dradaria.upgrade.service.DownloadBinderProxy");
                    onStartDownload();
                    reply.writeNoException();
                    return true;
                // This is IBinder.INTERFACE_TRANSACTION; it leaves the switch and the reply is the
                // descriptor string.
                case 1598968902:
                    break;
            }
            reply.writeString("cn.dradaria.upgrade.service.DownloadBinderProxy");
            return true;
        }

        /**
         * attachInterface lets queryLocalInterface in asInterface find this object in the same
         * process.
         */
        public Stub() {
            attachInterface(this, "cn.dradaria.upgrade.service.DownloadBinderProxy");
        }

        /**
         * Forwards every call to mRemote; asBinder returns the remote binder rather than itself.
         */
        private static class Proxy implements DownloadBinderProxy {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "cn.dradaria.upgrade.service.DownloadBinderProxy";
            }

            public void onStartDownload() throws RemoteException {
                // Both parcels come from the shared pool and are recycled in finally, even when
                // transact or readException throws.
                Parcel data = Parcel.obtain(), reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("cn.dradaria.upgrade.service.DownloadBinderProxy");
                    // Flag 0 makes the call synchronous: it waits until the receiving side's
                    // onTransact returns.
                    this.mRemote.transact(1, data, reply, 0);
                    // Rethrows any exception the receiving side recorded in the reply.
                    reply.readException();
                    return;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onResumeDownload() throws RemoteException {
                Parcel data = Parcel.obtain(), reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("cn.dradaria.upgrade.service.DownloadBinderProxy");
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                    return;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onDownloadError(int errorCode) throws RemoteException {
                Parcel data = Parcel.obtain(), reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("cn.dradaria.upgrade.service.DownloadBinderProxy");
                    data.writeInt(errorCode);
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                    return;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onDownloadPause() throws RemoteException {
                Parcel data = Parcel.obtain(), reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("cn.dradaria.upgrade.service.DownloadBinderProxy");
                    this.mRemote.transact(4, data, reply, 0);
                    reply.readException();
                    return;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onDownloadComplete(String path, boolean success) throws RemoteException {
                int flag;
                Parcel data = Parcel.obtain(), reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("cn.dradaria.upgrade.service.DownloadBinderProxy");
                    data.writeString(path);
                    // For example, onDownloadComplete(path, false) sends the path string followed
                    // by 0.
                    if (success) {
                        flag = 1;
                    } else {
                        flag = 0;
                    }
                    data.writeInt(flag);
                    this.mRemote.transact(5, data, reply, 0);
                    reply.readException();
                    return;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onDownloadProgress(int progress) throws RemoteException {
                Parcel data = Parcel.obtain(), reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("cn.dradaria.upgrade.service.DownloadBinderProxy");
                    data.writeInt(progress);
                    this.mRemote.transact(6, data, reply, 0);
                    reply.readException();
                    return;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int onDownloadCallingPid() throws RemoteException {
                Parcel data = Parcel.obtain(), reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("cn.dradaria.upgrade.service.DownloadBinderProxy");
                    this.mRemote.transact(7, data, reply, 0);
                    reply.readException();
                    // Read after readException, matching the order case 7 writes.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
