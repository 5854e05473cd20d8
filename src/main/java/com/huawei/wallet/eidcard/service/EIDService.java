/*
 * Defines a binder interface of nine calls, each answering a nullable EIDResult, with the Stub a
 * service extends and the Proxy that clients get from asInterface. A call travels in one fixed
 * layout: Proxy.call writes the interface token and, only for the four request-taking codes, an
 * int flag plus the SignRequest. Stub.onTransact checks the token, rebuilds the request,
 * dispatches on the code and writes a no-exception header, a presence flag and the result, which
 * call reads back in that order. Both sides share the transaction numbers and takesRequest, so the
 * parcel layout is decided the same way at both ends.
 */
package com.huawei.wallet.eidcard.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of the wallet's eID service (action com.huawei.wallet.eid.service.VERIFY_EID):
 * the eID's information (verify), version (getStatus), app code (sign) and its check
 * (signWithKey), signing in slices (encrypt), digital identity (getAppList), availability
 * (getCardInfo), image compression (getSeid) and opening the eID (getCertificate).
 */
public interface EIDService extends IInterface {
    EIDResult verify(SignRequest request) throws RemoteException;

    EIDResult getStatus() throws RemoteException;

    EIDResult sign(SignRequest request) throws RemoteException;

    EIDResult signWithKey(SignRequest request) throws RemoteException;

    EIDResult encrypt(SignRequest request) throws RemoteException;

    EIDResult getAppList() throws RemoteException;

    EIDResult getCardInfo() throws RemoteException;

    EIDResult getSeid() throws RemoteException;

    EIDResult getCertificate() throws RemoteException;

    abstract class Stub extends Binder implements EIDService {
        private static final String DESCRIPTOR = "com.huawei.wallet.eidcard.service.EIDService";
        /**
         * These numbers are the wire contract with the other process: they must stay 1 to 9 in
         * this order, because onTransact range-checks against the first and last, and a renumbered
         * side would dispatch to the wrong method.
         */
        static final int TRANSACTION_verify = 1, TRANSACTION_getStatus = 2, TRANSACTION_sign = 3,
                TRANSACTION_signWithKey = 4, TRANSACTION_encrypt = 5, TRANSACTION_getAppList = 6,
                TRANSACTION_getCardInfo = 7, TRANSACTION_getSeid = 8, TRANSACTION_getCertificate = 9;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A service living in this process is returned as itself, so calls skip parceling; a
         * remote binder is wrapped in a new Proxy, and a null binder gives null.
         */
        public static EIDService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof EIDService ? (EIDService) iin : new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Decides whether a SignRequest slot is in the parcel; Proxy.call and onTransact both use
         * it, so for code 3 (sign) both sides handle the flag, and for code 2 (getStatus) neither
         * does.
         */
        static boolean takesRequest(int code) {
            return code == TRANSACTION_verify || code == TRANSACTION_sign || code == TRANSACTION_signWithKey
                    || code == TRANSACTION_encrypt;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside 1 to 9 are left to Binder's default handling.
            if (code < TRANSACTION_verify || code > TRANSACTION_getCertificate) {
                return super.onTransact(code, data, reply, flags);
            }
            // Rejects a parcel whose interface token is not this descriptor before any field is
            // read.
            data.enforceInterface(DESCRIPTOR);
            // A flag of 0 means the caller sent null, and that null is passed straight into the
            // method.
            SignRequest request = takesRequest(code) && data.readInt() != 0 ? SignRequest.CREATOR.createFromParcel(data) : null;
            EIDResult result;
            switch (code) {
                case TRANSACTION_verify: result = verify(request); break;
                case TRANSACTION_getStatus: result = getStatus(); break;
                case TRANSACTION_sign: result = sign(request); break;
                case TRANSACTION_signWithKey: result = signWithKey(request); break;
                case TRANSACTION_encrypt: result = encrypt(request); break;
                case TRANSACTION_getAppList: result = getAppList(); break;
                case TRANSACTION_getCardInfo: result = getCardInfo(); break;
                case TRANSACTION_getSeid: result = getSeid(); break;
                // Only code 9 reaches here, since the range check above has already returned for
                // anything else.
                default: result = getCertificate(); break;
            }
            // The header must come first because Proxy.call reads it with readException before the
            // result flag.
            reply.writeNoException();
            if (result == null) {
                reply.writeInt(0);
            } else {
                reply.writeInt(1);
                result.writeToParcel(reply, 0);
            }
            return true;
        }

        private static class Proxy implements EIDService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Both parcels come from a pool and are recycled in finally even when transact or
             * reading fails, so nothing may hold them after this returns.
             */
            private EIDResult call(int code, SignRequest request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (takesRequest(code)) {
                        data.writeInt(request == null ? 0 : 1);
                        if (request != null) {
                            request.writeToParcel(data, 0);
                        }
                    }
                    // Flags 0 makes the call synchronous: it blocks until the remote side has
                    // written the reply.
                    mRemote.transact(code, data, reply, 0);
                    // Rethrows an exception the remote side wrote in place of the no-exception
                    // header.
                    reply.readException();
                    return reply.readInt() != 0 ? EIDResult.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public EIDResult verify(SignRequest request) throws RemoteException {
                return call(TRANSACTION_verify, request);
            }

            public EIDResult getStatus() throws RemoteException {
                // The null is never written, because takesRequest is false for this code.
                return call(TRANSACTION_getStatus, null);
            }

            public EIDResult sign(SignRequest request) throws RemoteException {
                return call(TRANSACTION_sign, request);
            }

            public EIDResult signWithKey(SignRequest request) throws RemoteException {
                return call(TRANSACTION_signWithKey, request);
            }

            public EIDResult encrypt(SignRequest request) throws RemoteException {
                return call(TRANSACTION_encrypt, request);
            }

            public EIDResult getAppList() throws RemoteException {
                return call(TRANSACTION_getAppList, null);
            }

            public EIDResult getCardInfo() throws RemoteException {
                return call(TRANSACTION_getCardInfo, null);
            }

            public EIDResult getSeid() throws RemoteException {
                return call(TRANSACTION_getSeid, null);
            }

            public EIDResult getCertificate() throws RemoteException {
                return call(TRANSACTION_getCertificate, null);
            }
        }
    }
}
