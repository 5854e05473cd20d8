/*
 * Binder interface for a remote wallet's transit-card service with seven calls, each returning a
 * String. asInterface hands back the service itself in-process, or a Proxy for a remote binder.
 * Proxy methods marshal the interface token and arguments, transact with the method's code and
 * unmarshal the result, while Stub.onTransact on the serving side does the reverse.
 * HwServiceHelper looks these methods up by name and parameter types through reflection, so
 * renaming a method or changing a parameter type breaks those callers at run time.
 */
package com.huawei.nfc.sdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * 华为钱包（运动健康、儿童手表）的交通卡开放服务：每个调用返回 json 字符串。
 */
public interface IHwTransitOpenService extends IInterface {

    public abstract static class Stub extends Binder implements IHwTransitOpenService {
        /**
         * Interface token written by every Proxy call and verified in onTransact; it must equal
         * the name the service uses.
         */
        private static final String DESCRIPTOR = "com.huawei.nfc.sdk.service.IHwTransitOpenService";
        /**
         * Codes 1 to 7 follow the method order the service expects; a mismatch routes a call to a
         * different method.
         */
        static final int TRANSACTION_checkIssueCardConditions = 1;
        static final int TRANSACTION_queryCplc = 2;
        static final int TRANSACTION_preIssueCard = 3;
        static final int TRANSACTION_issueCard = 4;
        static final int TRANSACTION_recharge = 5;
        static final int TRANSACTION_deleteCard = 6;
        static final int TRANSACTION_queryTrafficCardInfo = 7;

        public Stub() {
            // attachInterface lets asInterface recognise a same-process service and skip the
            // Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * 同进程的服务直接返回，其他的包成 Proxy
         */
        public static IHwTransitOpenService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns the attached Stub only within the same process;
            // otherwise calls cross the binder through Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return (iin instanceof IHwTransitOpenService) ? (IHwTransitOpenService) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Descriptor probe from the framework; there is no token to check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_checkIssueCardConditions: {
                    // Rejects a parcel whose interface token is not DESCRIPTOR, before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    String issuerID = data.readString();
                    String result = this.checkIssueCardConditions(issuerID);
                    // The header comes first, then the string, matching Proxy's readException
                    // followed by readString.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_queryCplc: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = this.queryCplc();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_preIssueCard: {
                    data.enforceInterface(DESCRIPTOR);
                    // Map arguments arrive as a HashMap; Stub's class loader resolves the value
                    // classes.
                    Map params = data.readHashMap(getClass().getClassLoader());
                    String result = this.preIssueCard(params);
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
                case TRANSACTION_recharge: {
                    data.enforceInterface(DESCRIPTOR);
                    Map params = data.readHashMap(getClass().getClassLoader());
                    String result = this.recharge(params);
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
                case TRANSACTION_queryTrafficCardInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    // String then int, the same order Proxy writes them.
                    String issuerID = data.readString();
                    int dataType = data.readInt();
                    String result = this.queryTrafficCardInfo(issuerID, dataType);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
            }
            // Codes not listed here are left to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IHwTransitOpenService {
            /**
             * The remote binder every call transacts on; asBinder also returns it.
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
            public String checkIssueCardConditions(String issuerID) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token goes first so that enforceInterface on the far side passes.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(issuerID);
                    // Synchronous: flags 0 waits for the reply.
                    mRemote.transact(Stub.TRANSACTION_checkIssueCardConditions, data, reply, 0);
                    // Throws the service's exception, if one was written, instead of returning a
                    // result.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Recycled in finally so the pooled parcels are returned even if the call
                    // fails.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String queryCplc() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // No arguments follow the token for this call.
                    mRemote.transact(Stub.TRANSACTION_queryCplc, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String preIssueCard(Map params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The map written here is read back on the far side with readHashMap.
                    data.writeMap(params);
                    mRemote.transact(Stub.TRANSACTION_preIssueCard, data, reply, 0);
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
            public String recharge(Map params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeMap(params);
                    // Recharge parameters travel as a map; their keys and value types are whatever
                    // the caller put in.
                    mRemote.transact(Stub.TRANSACTION_recharge, data, reply, 0);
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

            @Override
            public String queryTrafficCardInfo(String issuerID, int dataType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Must stay in the order Stub reads them: issuerID, then dataType.
                    data.writeString(issuerID);
                    data.writeInt(dataType);
                    mRemote.transact(Stub.TRANSACTION_queryTrafficCardInfo, data, reply, 0);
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
     * HwServiceHelper finds this by name with a single String parameter type.
     */
    public String checkIssueCardConditions(String issuerID) throws RemoteException;

    public String queryCplc() throws RemoteException;

    /**
     * Declared with Map, not HashMap, because HwServiceHelper maps HashMap arguments to Map.class
     * when it resolves the method.
     */
    public String preIssueCard(Map params) throws RemoteException;

    public String issueCard(Map params) throws RemoteException;

    /**
     * Found by the same Map-typed lookup as preIssueCard.
     */
    public String recharge(Map params) throws RemoteException;

    public String deleteCard(Map params) throws RemoteException;

    /**
     * The int parameter matches HwServiceHelper turning an Integer argument into int.class; an
     * Integer-typed parameter would not be found.
     */
    public String queryTrafficCardInfo(String issuerID, int dataType) throws RemoteException;

}
