/*
 * Defines a Binder interface with one call, queryBinder, that maps an int to an IBinder, along
 * with the usual Stub and Proxy pair. A client passes a raw IBinder to Stub.asInterface and gets
 * back either the local Stub itself or a Proxy. The Proxy writes the descriptor token and the int
 * into a Parcel and sends transaction 1. The remote Stub's onTransact then checks the token, calls
 * its own queryBinder and writes the returned binder into the reply.
 */
package cn.dradaria.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBinderService extends IInterface {

    IBinder queryBinder(int i) throws RemoteException;

    abstract class Stub extends Binder implements IBinderService {
        public static final String DESCRIPTOR = "cn.dradaria.binder.IBinderService";
        public static final int TRANSACTION_queryBinder = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for null input; when the binder lives in this process, queryLocalInterface
         * finds the Stub attached in the constructor, so no Proxy is made.
         */
        public static IBinderService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface != null && (queryLocalInterface instanceof IBinderService)) {
                return (IBinderService) queryLocalInterface;
            }
            return new Proxy(iBinder);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            switch (i) {
                case 1:
                    // Throws SecurityException if the caller's token is not DESCRIPTOR, which is
                    // why the Proxy writes the token before the int.
                    parcel.enforceInterface(DESCRIPTOR);
                    IBinder queryBinder = queryBinder(parcel.readInt());
                    parcel2.writeNoException();
                    parcel2.writeStrongBinder(queryBinder);
                    return true;
                // Answers this code with only the descriptor string, without the no-exception
                // header that case 1 writes.
                case 1598968902:
                    parcel2.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }

        public static class Proxy implements IBinderService {
            public IBinder mRemote;

            public Proxy(IBinder mRemote) {
                this.mRemote = mRemote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public IBinder queryBinder(int i) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeInt(i);
                    this.mRemote.transact(1, obtain, obtain2, 0);
                    // Rethrows any exception the remote side wrote; on success it reads past the
                    // header from writeNoException, so readStrongBinder lands on the binder.
                    obtain2.readException();
                    return obtain2.readStrongBinder();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
