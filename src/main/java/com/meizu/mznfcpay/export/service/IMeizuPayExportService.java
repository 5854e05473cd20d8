/*
 * Defines a Binder interface with a single call, request, which sends one Bundle and gets a second
 * Bundle filled in by the other side. Clients get an implementation through Stub.asInterface. In
 * the same process that is the local object; otherwise it is a Proxy, which writes the descriptor
 * token, a presence flag and the input Bundle into a Parcel and sends transaction 1. On the
 * service side, Stub.onTransact reads the same layout, calls request with a fresh output Bundle
 * and writes it back after the exception header, and the Proxy copies that into the caller's
 * second Bundle.
 */
package com.meizu.mznfcpay.export.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMeizuPayExportService extends IInterface {
    void request(Bundle bundle, Bundle bundle2) throws RemoteException;

    public static abstract class Stub extends Binder implements IMeizuPayExportService {
        private static final String DESCRIPTOR = "com.meizu.mznfcpay.export.service.IMeizuPayExportService";
        /**
         * Proxy.request sends code 1 and onTransact dispatches on 1, so both sides must agree on
         * this value.
         */
        static final int TRANSACTION_request = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        private static class Proxy implements IMeizuPayExportService {
            public static IMeizuPayExportService sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void request(Bundle arg, Bundle arg2) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (arg != null) {
                        _data.writeInt(1);
                        arg.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // If the remote transact returns false and a default implementation was
                    // registered, the call is handed to it and the reply Parcel is never read.
                    if (!this.mRemote.transact(1, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().request(arg, arg2);
                    } else {
                        _reply.readException();
                        // The output Bundle is filled only when the service wrote a non-zero flag;
                        // onTransact always writes 1.
                        if (_reply.readInt() != 0) {
                            arg2.readFromParcel(_reply);
                        }
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public static IMeizuPayExportService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IMeizuPayExportService)) {
                return new Proxy(obj);
            }
            return (IMeizuPayExportService) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Other codes either get the descriptor string back (for 1598968902) or fall through
            // to Binder's own handling.
            if (code != 1) {
                if (code == 1598968902) {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            Bundle _arg0 = null;
            if (data.readInt() != 0) {
                _arg0 = (Bundle) Bundle.CREATOR.createFromParcel(data);
            }
            Bundle _arg1 = new Bundle();
            request(_arg0, _arg1);
            reply.writeNoException();
            reply.writeInt(1);
            _arg1.writeToParcel(reply, 1);
            return true;
        }

        /**
         * Only the first non-null implementation is kept; later calls return false.
         */
        public static boolean setDefaultImpl(IMeizuPayExportService impl) {
            if (Proxy.sDefaultImpl != null || impl == null) {
                return false;
            }
            Proxy.sDefaultImpl = impl;
            return true;
        }

        public static IMeizuPayExportService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    public static class Default implements IMeizuPayExportService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void request(Bundle bundle, Bundle bundle1) throws RemoteException {

        }
    }
}
