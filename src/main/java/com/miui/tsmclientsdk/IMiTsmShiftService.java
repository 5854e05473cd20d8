/*
 * Defines a three-call binder interface whose requests are an untyped Map and whose answers are
 * one string, with the Stub a service extends and the Proxy that asInterface hands to clients in
 * other processes. Every call uses the same parcel layout: interface token and map on the way in,
 * a no-exception header and the string on the way out. Proxy.call builds that layout for all three
 * methods, and onTransact reads it back before choosing the method by code.
 */
package com.miui.tsmclientsdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Binder contract of the MIUI wallet's card shift service: shift a card out of or into the phone,
 * and the shift's state. Each call answers a JSON string.
 */
public interface IMiTsmShiftService extends IInterface {
    String shiftOut(Map params) throws RemoteException;

    String shiftIn(Map params) throws RemoteException;

    String getShiftInfo(Map params) throws RemoteException;

    abstract class Stub extends Binder implements IMiTsmShiftService {
        private static final String DESCRIPTOR = "com.miui.tsmclientsdk.IMiTsmShiftService";
        /**
         * Wire numbers shared with the remote side; onTransact treats only 1 to 3 as this
         * interface by range-checking the first and last.
         */
        static final int TRANSACTION_shiftOut = 1, TRANSACTION_shiftIn = 2, TRANSACTION_getShiftInfo = 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMiTsmShiftService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Same-process callers get the service object directly; remote binders are wrapped in
            // a Proxy.
            return iin instanceof IMiTsmShiftService ? (IMiTsmShiftService) iin : new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_shiftOut || code > TRANSACTION_getShiftInfo) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // The stub's class loader resolves map value types the platform loader does not know;
            // a null map sent by writeMap arrives as null.
            Map params = data.readHashMap(getClass().getClassLoader());
            // Code 3 falls to getShiftInfo because the range check has already excluded every
            // other code.
            String result = code == TRANSACTION_shiftOut ? shiftOut(params)
                    : code == TRANSACTION_shiftIn ? shiftIn(params) : getShiftInfo(params);
            reply.writeNoException();
            reply.writeString(result);
            return true;
        }

        private static class Proxy implements IMiTsmShiftService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            private String call(int code, Map params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Map contents must be types Parcel can write, or writeMap throws before the
                    // transaction is sent.
                    data.writeMap(params);
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    // The string is null when the service returned null.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String shiftOut(Map params) throws RemoteException {
                return call(TRANSACTION_shiftOut, params);
            }

            public String shiftIn(Map params) throws RemoteException {
                return call(TRANSACTION_shiftIn, params);
            }

            public String getShiftInfo(Map params) throws RemoteException {
                return call(TRANSACTION_getShiftInfo, params);
            }
        }
    }
}
