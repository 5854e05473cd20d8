/*
 * Binder interface with a Stub and a Proxy. A client gets an ISeDevice from asInterface, and
 * Proxy.call packs each call into a parcel with the interface token and, except for getCplc, the
 * params map. On the service side Stub.onTransact checks the token, reads the map back by the same
 * rule, dispatches by transaction code and writes the JSON string result. Proxy and onTransact
 * must keep the same codes and parcel order.
 */
package com.elterix.access;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Binder contract of one secure-element device of an SE access service (ISeService.getDevice): card
 * issue, shift out and in, shift check and the CPLC. Each call answers a JSON string.
 */
public interface ISeDevice extends IInterface {
    String issueCard(Map params) throws RemoteException;

    String shiftOut(Map params) throws RemoteException;

    String shiftIn(Map params) throws RemoteException;

    String verifyShift(Map params) throws RemoteException;

    String getCplc() throws RemoteException;

    abstract class Stub extends Binder implements ISeDevice {
        private static final String DESCRIPTOR = "com.elterix.access.ISeDevice";
        /**
         * The codes run 1 to 5 without gaps, which the range test in onTransact relies on; a new
         * call needs the next number and an updated upper bound.
         */
        static final int TRANSACTION_issueCard = 1, TRANSACTION_shiftOut = 2, TRANSACTION_shiftIn = 3,
                TRANSACTION_verifyShift = 4, TRANSACTION_getCplc = 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISeDevice asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // In the same process the local object itself is returned; otherwise calls go over
            // binder through a Proxy.
            return iin instanceof ISeDevice ? (ISeDevice) iin : new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's descriptor query without checking a token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Unknown codes go to Binder's default handling.
            if (code < TRANSACTION_issueCard || code > TRANSACTION_getCplc) {
                return super.onTransact(code, data, reply, flags);
            }
            // Rejects a parcel that does not start with this interface's token.
            data.enforceInterface(DESCRIPTOR);
            // getCplc carries no map, matching Proxy.call, which writes none for that code.
            Map params = code == TRANSACTION_getCplc ? null : data.readHashMap(getClass().getClassLoader());
            String result = code == TRANSACTION_issueCard ? issueCard(params) : code == TRANSACTION_shiftOut
                    ? shiftOut(params) : code == TRANSACTION_shiftIn ? shiftIn(params)
                    : code == TRANSACTION_verifyShift ? verifyShift(params) : getCplc();
            // Marks the reply as normal, so the caller's readException returns before readString.
            reply.writeNoException();
            reply.writeString(result);
            return true;
        }

        private static class Proxy implements ISeDevice {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Parcels come from the pool and are recycled in finally, whether the call returns or
             * throws.
             */
            private String call(int code, Map params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code != TRANSACTION_getCplc) {
                        data.writeMap(params);
                    }
                    mRemote.transact(code, data, reply, 0);
                    // Rethrows an exception the service wrote into the reply, before the result is
                    // read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String issueCard(Map params) throws RemoteException {
                return call(TRANSACTION_issueCard, params);
            }

            public String shiftOut(Map params) throws RemoteException {
                return call(TRANSACTION_shiftOut, params);
            }

            public String shiftIn(Map params) throws RemoteException {
                return call(TRANSACTION_shiftIn, params);
            }

            public String verifyShift(Map params) throws RemoteException {
                return call(TRANSACTION_verifyShift, params);
            }

            public String getCplc() throws RemoteException {
                return call(TRANSACTION_getCplc, null);
            }
        }
    }
}
