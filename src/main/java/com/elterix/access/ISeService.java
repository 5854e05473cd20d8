/*
 * Binder interface whose Stub and Proxy carry two calls: the list of device names, and one
 * device's binder looked up by name. The Proxy turns that binder into an ISeDevice through
 * ISeDevice.Stub.asInterface, so the caller then talks to the device directly. Both ends must keep
 * the same codes and parcel order.
 */
package com.elterix.access;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of an SE access service (an app that reaches secure elements): the names of its
 * devices and each device's own binder (ISeDevice).
 */
public interface ISeService extends IInterface {
    String[] getDevices() throws RemoteException;

    ISeDevice getDevice(String name) throws RemoteException;

    abstract class Stub extends Binder implements ISeService {
        private static final String DESCRIPTOR = "com.elterix.access.ISeService";
        static final int TRANSACTION_getDevices = 1, TRANSACTION_getDevice = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISeService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Callers in the same process get the local object; others get a Proxy over the
            // binder.
            return iin instanceof ISeService ? (ISeService) iin : new Proxy(obj);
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
                // Each call first checks the token, then writes no-exception before the result,
                // which is the order the Proxy reads them in.
                case TRANSACTION_getDevices:
                    data.enforceInterface(DESCRIPTOR);
                    String[] devices = getDevices();
                    reply.writeNoException();
                    reply.writeStringArray(devices);
                    return true;
                case TRANSACTION_getDevice:
                    data.enforceInterface(DESCRIPTOR);
                    ISeDevice device = getDevice(data.readString());
                    reply.writeNoException();
                    // A null device is sent as a null binder, which asInterface on the other side
                    // turns back into null.
                    reply.writeStrongBinder(device == null ? null : device.asBinder());
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISeService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String[] getDevices() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getDevices, data, reply, 0);
                    reply.readException();
                    // Reads the array written by writeStringArray; a null array comes back as
                    // null.
                    return reply.createStringArray();
                } finally {
                    // Parcels return to the pool whether the call returns or throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public ISeDevice getDevice(String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(name);
                    mRemote.transact(TRANSACTION_getDevice, data, reply, 0);
                    reply.readException();
                    // The device binder may be remote, so it goes through ISeDevice's asInterface,
                    // which gives a local object or a Proxy.
                    return ISeDevice.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
