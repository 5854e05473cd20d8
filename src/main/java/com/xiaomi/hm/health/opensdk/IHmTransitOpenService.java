/*
 * A binder contract for three calls, each taking a raw Map of parameters and returning json text.
 * The caller gets an object from Stub.asInterface. In the service's own process that object is the
 * Stub itself, so calls are direct. In any other process it is a Proxy that writes the interface
 * token and then the map into a Parcel, transacts, and reads back either an exception or a string.
 * Stub.onTransact reads the same items in the same order, so the token, the transaction codes and
 * the write order must match on both ends.
 */
package com.xiaomi.hm.health.opensdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * 华米手表（com.huami.watch.hmwatchmanager）的交通卡开放服务：每个调用返回 json 字符串。
 */
public interface IHmTransitOpenService extends IInterface {

    public abstract static class Stub extends Binder implements IHmTransitOpenService {
        /**
         * The interface token that Proxy writes first and onTransact checks with enforceInterface;
         * a different string on either side makes every call fail.
         */
        private static final String DESCRIPTOR = "com.xiaomi.hm.health.opensdk.IHmTransitOpenService";
        /**
         * The transaction codes are the only thing that tells the calls apart across processes, so
         * renumbering one breaks callers built against the old numbers.
         */
        static final int TRANSACTION_getSeId = 1;
        static final int TRANSACTION_queryCardInfo = 2;
        static final int TRANSACTION_deleteCard = 3;

        public Stub() {
            // attachInterface is what lets queryLocalInterface in asInterface find this object
            // when the caller is in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * 同进程的服务直接返回，其他的包成 Proxy
         */
        public static IHmTransitOpenService asInterface(IBinder obj) {
            // A null binder gives a null service; HmServiceHelper then keeps hmService null and
            // answers -100.
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns this interface only for an in-process Stub; any other
            // binder is wrapped in a new Proxy on each call.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return (iin instanceof IHmTransitOpenService) ? (IHmTransitOpenService) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // The standard descriptor query, answered with the token and without an interface
                // check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getSeId: {
                    // enforceInterface throws when the token written by Proxy's
                    // writeInterfaceToken does not match DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    // The map is read right after the token, the same order Proxy uses
                    // (writeInterfaceToken then writeMap); this class's loader is used to rebuild
                    // the values.
                    Map params = data.readHashMap(getClass().getClassLoader());
                    String result = this.getSeId(params);
                    // writeNoException must come before the result so that Proxy's readException
                    // finds no error before readString.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_queryCardInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    Map params = data.readHashMap(getClass().getClassLoader());
                    String result = this.queryCardInfo(params);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_deleteCard: {
                    data.enforceInterface(DESCRIPTOR);
                    Map params = data.readHashMap(getClass().getClassLoader());
                    String result = this.deleteCard(params);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IHmTransitOpenService {
            /**
             * The other process's binder; every call goes through its transact.
             */
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public String getSeId(Map params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeMap(params);
                    // Flag 0 makes a two-way call that blocks until the service has written its
                    // reply.
                    mRemote.transact(Stub.TRANSACTION_getSeId, data, reply, 0);
                    // readException rethrows an exception the service wrote; otherwise the result
                    // string follows.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Recycled in finally so the pooled Parcels go back even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String queryCardInfo(Map params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeMap(params);
                    mRemote.transact(Stub.TRANSACTION_queryCardInfo, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String deleteCard(Map params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeMap(params);
                    mRemote.transact(Stub.TRANSACTION_deleteCard, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }

    /**
     * The parameter keys and the json layout are not fixed by this interface; they are agreed
     * between caller and service.
     */
    public String getSeId(Map params) throws RemoteException;

    public String queryCardInfo(Map params) throws RemoteException;

    public String deleteCard(Map params) throws RemoteException;

}
