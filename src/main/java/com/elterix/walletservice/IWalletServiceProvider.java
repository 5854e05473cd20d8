/*
 * Binder interface in the standard AIDL shape: the service side extends Stub, and a client turns
 * the IBinder it gets from binding into an implementation with asInterface. A Proxy call writes
 * the interface token and the arguments into a Parcel, transacts by code, then reads an exception
 * marker and the int result. Stub.onTransact reads the same fields in the same order and calls the
 * real method. Both ends must agree on DESCRIPTOR, the codes and the field order.
 */
package com.elterix.walletservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of the phone's wallet service: applet management (an operation with its
 * parameters) and the secure element's CPLC, written into cplcs[0]. Both answer 0 on success.
 */
public interface IWalletServiceProvider extends IInterface {
    int appletManage(String operation, String[] parameters) throws RemoteException;

    /**
     * cplcs is an out-parameter: only its length goes to the service, and the filled array is
     * copied back into the same object, so passing e.g. new String[1] receives cplcs[0].
     */
    int getCplc(String[] cplcs) throws RemoteException;

    abstract class Stub extends Binder implements IWalletServiceProvider {
        private static final String DESCRIPTOR = "com.elterix.walletservice.IWalletServiceProvider";
        /**
         * These codes are shared with the remote side; changing one breaks calls to it.
         */
        static final int TRANSACTION_appletManage = 1, TRANSACTION_getCplc = 2;

        /**
         * Registering this object under DESCRIPTOR lets asInterface in the same process return it
         * directly.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWalletServiceProvider asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // The Stub is found only in its own process; elsewhere the result is null and calls go
            // through a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IWalletServiceProvider ? (IWalletServiceProvider) iin : new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_appletManage:
                    // Rejects a parcel whose leading token is not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    int managed = appletManage(data.readString(), data.createStringArray());
                    // The marker must come before the result, because readException on the Proxy
                    // side reads it first.
                    reply.writeNoException();
                    reply.writeInt(managed);
                    return true;
                case TRANSACTION_getCplc:
                    data.enforceInterface(DESCRIPTOR);
                    // The array starts all null at the requested length, for getCplc to fill.
                    String[] cplcs = new String[data.readInt()];
                    int read = getCplc(cplcs);
                    reply.writeNoException();
                    reply.writeInt(read);
                    reply.writeStringArray(cplcs);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IWalletServiceProvider {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public int appletManage(String operation, String[] parameters) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(operation);
                    data.writeStringArray(parameters);
                    mRemote.transact(TRANSACTION_appletManage, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // The parcels go back to their pool even when transact or readException
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public int getCplc(String[] cplcs) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(cplcs.length);
                    mRemote.transact(TRANSACTION_getCplc, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    // Copies into cplcs in place and throws if the returned length differs from
                    // cplcs.length.
                    reply.readStringArray(cplcs);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
