/*
 * Binder interface, in AIDL's shape, to the wallet's bus-card service. Stub runs in the service
 * and turns each incoming transaction back into a method call; Proxy runs in the client and turns
 * each method call into a transaction on the remote binder. Both sides must agree on DESCRIPTOR,
 * the transaction codes and the order in which arguments are written and read. The calls that take
 * a map send their parameters as one parcelled map. Every call is synchronous and returns a
 * string.
 */
package com.vivo.buscard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * vivo 钱包的公交卡服务（com.vivo.wallet / com.vivo.health）：每个调用返回 json 字符串。
 */
public interface IRemoteNormalBusCardTask extends IInterface {

    public abstract static class Stub extends Binder implements IRemoteNormalBusCardTask {
        /**
         * The proxy writes this as the interface token and the stub checks it with
         * enforceInterface, so a caller speaking another interface is refused.
         */
        private static final String DESCRIPTOR = "com.vivo.buscard.IRemoteNormalBusCardTask";
        /**
         * Codes start at 1, the value of IBinder.FIRST_CALL_TRANSACTION. Renumbering them breaks
         * any client that uses the current numbers.
         */
        static final int TRANSACTION_getCplc = 1;
        static final int TRANSACTION_getIssueCardConditions = 2;
        static final int TRANSACTION_issueCard = 3;
        static final int TRANSACTION_getCardInfo = 4;
        static final int TRANSACTION_topup = 5;
        static final int TRANSACTION_deleteApp = 6;

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface finds it for
            // callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * 同进程的服务直接返回，其他的包成 Proxy
         */
        public static IRemoteNormalBusCardTask asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A local binder returns the service object itself, so calls skip parcelling; a remote
            // binder gets a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return (iin instanceof IRemoteNormalBusCardTask) ? (IRemoteNormalBusCardTask) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // The standard interface query gets the descriptor back.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getCplc: {
                    // Throws SecurityException if the token is not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    String result = this.getCplc();
                    // The no-exception header comes before the result, and the proxy's
                    // readException reads it first.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getIssueCardConditions: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the map written by the proxy's writeMap, using this class's loader for
                    // its values.
                    Map params = data.readHashMap(getClass().getClassLoader());
                    String result = this.getIssueCardConditions(params);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_issueCard: {
                    data.enforceInterface(DESCRIPTOR);
                    Map params = data.readHashMap(getClass().getClassLoader());
                    String result = this.issueCard(params);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getCardInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    // Read in the order the proxy writes them: the string, then the int.
                    String issuerID = data.readString();
                    int dataType = data.readInt();
                    String result = this.getCardInfo(issuerID, dataType);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_topup: {
                    data.enforceInterface(DESCRIPTOR);
                    Map params = data.readHashMap(getClass().getClassLoader());
                    String result = this.topup(params);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_deleteApp: {
                    data.enforceInterface(DESCRIPTOR);
                    Map params = data.readHashMap(getClass().getClassLoader());
                    String result = this.deleteApp(params);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IRemoteNormalBusCardTask {
            /**
             * The service's binder; every call goes through its transact.
             */
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // The proxy hands out the remote binder it wraps.
                return mRemote;
            }

            @Override
            public String getCplc() throws RemoteException {
                // Both parcels come from the shared pool and go back in finally, even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make a two-way call that blocks until the service replies.
                    mRemote.transact(Stub.TRANSACTION_getCplc, data, reply, 0);
                    // Rethrows any exception the service reported in the reply header, before the
                    // result is read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getIssueCardConditions(Map params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The whole map goes as one value, so its keys and values must be types that
                    // Parcel can write.
                    data.writeMap(params);
                    mRemote.transact(Stub.TRANSACTION_getIssueCardConditions, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String issueCard(Map params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeMap(params);
                    mRemote.transact(Stub.TRANSACTION_issueCard, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getCardInfo(String issuerID, int dataType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Written in the order onTransact reads them.
                    data.writeString(issuerID);
                    data.writeInt(dataType);
                    mRemote.transact(Stub.TRANSACTION_getCardInfo, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String topup(Map params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeMap(params);
                    mRemote.transact(Stub.TRANSACTION_topup, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String deleteApp(Map params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeMap(params);
                    mRemote.transact(Stub.TRANSACTION_deleteApp, data, reply, 0);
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
     * Each method below throws RemoteException when the binder call itself fails.
     */
    public String getCplc() throws RemoteException;

    public String getIssueCardConditions(Map params) throws RemoteException;

    public String issueCard(Map params) throws RemoteException;

    public String getCardInfo(String issuerID, int dataType) throws RemoteException;

    public String topup(Map params) throws RemoteException;

    public String deleteApp(Map params) throws RemoteException;

}
