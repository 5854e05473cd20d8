/*
 * Defines a Binder IPC contract for transit-card operations: seven calls that each send one Map of
 * parameters and get back one String. On the service side, Stub is subclassed with real
 * implementations, and onTransact turns each incoming transaction code into a call of the matching
 * method. On the client side, asInterface hands back either the local Stub itself or a Proxy that
 * parcels the Map, sends it to the remote binder and reads back the String. Both sides must write
 * and read in the same order: first the interface token, then the map; first the exception header,
 * then the string. A process-wide fallback object, set through setDefaultImpl, answers a Proxy
 * call when the remote binder does not handle the transaction.
 */
package com.miui.tsmclient.open;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

/**
 * 客户端交通卡进行 TSM 操作模块
 */
public interface IMiTransitOpenService extends IInterface {
    /**
     * Default implementation for IMiTransitOpenService.
     */
    class Default implements IMiTransitOpenService {
        /**
         * Every method of Default, asBinder included, returns null, so a Default has no binder of
         * its own and can act only as a local fallback.
         */
        @Override
        public String getServiceStatus(Map params) throws RemoteException {
            return null;
        }

        @Override
        public String getSeId(Map params) throws RemoteException {
            return null;
        }

        @Override
        public String preIssueCard(Map params) throws RemoteException {
            return null;
        }

        @Override
        public String issueCard(Map params) throws RemoteException {
            return null;
        }

        @Override
        public String recharge(Map params) throws RemoteException {
            return null;
        }

        @Override
        public String deleteCard(Map params) throws RemoteException {
            return null;
        }

        @Override
        public String queryCardInfo(Map params) throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Subclasses supply the seven operations, and the subclass instance is what a service hands
     * out as its binder.
     */
    public abstract static class Stub
            extends Binder
            implements IMiTransitOpenService {
        /**
         * This token must match exactly on both sides: Proxy writes the same literal, and
         * enforceInterface rejects a transaction whose token differs.
         */
        private static final String DESCRIPTOR = "com.miui.tsmclient.open.IMiTransitOpenService";
        /**
         * The numbers 1 to 7 are the wire contract between Proxy and onTransact. A caller sending
         * a number that is not listed here ends up in the default branch of onTransact.
         */
        static final int TRANSACTION_getServiceStatus = 1;
        static final int TRANSACTION_getSeId = 2;
        static final int TRANSACTION_preIssueCard = 3;
        static final int TRANSACTION_issueCard = 4;
        static final int TRANSACTION_recharge = 5;
        static final int TRANSACTION_deleteCard = 6;
        static final int TRANSACTION_queryCardInfo = 7;

        @SuppressWarnings("all")
        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface return it, so
            // callers in the same process call it directly with no parceling.
            this.attachInterface(this, "com.miui.tsmclient.open.IMiTransitOpenService");
        }

        /**
         * Cast an IBinder object into an IMiTransitOpenService interface,
         * generating a proxy if needed.
         */
        @SuppressWarnings("all")
        public static IMiTransitOpenService asInterface(IBinder obj) {
            // A null binder yields a null interface rather than a Proxy around nothing.
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                // In-process callers get the Stub object itself; for a binder from another
                // process, queryLocalInterface gives null and a new Proxy wraps it.
                return (iin != null && iin instanceof IMiTransitOpenService) ? (IMiTransitOpenService) iin : new Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * The fallback can be set only once, and this returns true only for that first non-null
         * assignment. Later calls, or a null argument, leave it unchanged and return false.
         */
        public static boolean setDefaultImpl(IMiTransitOpenService obj) {
            if (Proxy.sDefaultImpl == null) {
                if (obj != null) {
                    Proxy.sDefaultImpl = obj;
                    return true;
                }
            }
            return false;
        }

        @SuppressWarnings("all")
        public static IMiTransitOpenService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Every operation case follows the same steps: check the token, unparcel the HashMap, call
         * the subclass method, then write the no-exception header followed by the result string.
         */
        @SuppressWarnings("all")
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query, which is what a remote
                // getInterfaceDescriptor call receives.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case Stub.TRANSACTION_getServiceStatus: {
                    // Throws if the caller wrote a different interface token, so a mismatched
                    // client never reaches the implementation.
                    data.enforceInterface(DESCRIPTOR);
                    // The class loader is needed to rebuild any values in the map that are not
                    // framework types.
                    HashMap params = data.readHashMap(this.getClass().getClassLoader());
                    String serviceStatus = this.getServiceStatus(params);
                    // The header must come before the string because Proxy calls readException
                    // before readString.
                    reply.writeNoException();
                    reply.writeString(serviceStatus);
                    return true;
                }
                case Stub.TRANSACTION_getSeId: {
                    data.enforceInterface(DESCRIPTOR);
                    HashMap params = data.readHashMap(this.getClass().getClassLoader());
                    String seId = this.getSeId(params);
                    reply.writeNoException();
                    reply.writeString(seId);
                    return true;
                }
                case Stub.TRANSACTION_preIssueCard: {
                    data.enforceInterface(DESCRIPTOR);
                    HashMap params = data.readHashMap(this.getClass().getClassLoader());
                    String preIssueCard = this.preIssueCard(params);
                    reply.writeNoException();
                    reply.writeString(preIssueCard);
                    return true;
                }
                case Stub.TRANSACTION_issueCard: {
                    data.enforceInterface(DESCRIPTOR);
                    HashMap params = data.readHashMap(this.getClass().getClassLoader());
                    String issueCard = this.issueCard(params);
                    reply.writeNoException();
                    reply.writeString(issueCard);
                    return true;
                }
                case Stub.TRANSACTION_recharge: {
                    data.enforceInterface(DESCRIPTOR);
                    HashMap params = data.readHashMap(this.getClass().getClassLoader());
                    String recharge = this.recharge(params);
                    reply.writeNoException();
                    reply.writeString(recharge);
                    return true;
                }
                case Stub.TRANSACTION_deleteCard: {
                    data.enforceInterface(DESCRIPTOR);
                    HashMap params = data.readHashMap(this.getClass().getClassLoader());
                    String deleteCard = this.deleteCard(params);
                    reply.writeNoException();
                    reply.writeString(deleteCard);
                    return true;
                }
                case Stub.TRANSACTION_queryCardInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    HashMap params = data.readHashMap(this.getClass().getClassLoader());
                    String queryCardInfo = this.queryCardInfo(params);
                    reply.writeNoException();
                    reply.writeString(queryCardInfo);
                    return true;
                }
                default: {
                    // Codes not listed here go to Binder, which handles framework codes and
                    // otherwise returns false; a false result is what triggers the Proxy fallback.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IMiTransitOpenService {
            /**
             * Static, so one fallback is shared by every Proxy in the process; it is set through
             * Stub.setDefaultImpl.
             */
            public static IMiTransitOpenService sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder obj) {
                this.mRemote = obj;
            }

            /**
             * Returns the same literal as Stub.DESCRIPTOR.
             */
            public String getInterfaceDescriptor() {
                return "com.miui.tsmclient.open.IMiTransitOpenService";
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            @SuppressWarnings("all")
            public String getServiceStatus(Map params) throws RemoteException {
                // Both parcels come from a pool and are returned to it in the finally block,
                // including on the early fallback return and when an exception is thrown.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.miui.tsmclient.open.IMiTransitOpenService");
                    data.writeMap(params);
                    // Flag 0 makes this a synchronous call that waits until the remote onTransact
                    // has filled the reply.
                    boolean transacted = this.mRemote.transact(Stub.TRANSACTION_getServiceStatus, data, reply, 0);
                    // A false result means the remote did not handle this code. The fallback, if
                    // one is set, is then called with the same params and its answer is returned
                    // without reading the reply.
                    if (!transacted && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().getServiceStatus(params);
                        return result;
                    }

                    // Rethrows an exception the remote side wrote into the reply; otherwise it
                    // consumes the no-exception header, so the following readString sees the
                    // result.
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            @SuppressWarnings("all")
            public String getSeId(Map params) throws RemoteException {
                // Same sequence as getServiceStatus, using transaction code 2 and the fallback's
                // getSeId.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.miui.tsmclient.open.IMiTransitOpenService");
                    data.writeMap(params);
                    boolean transacted = this.mRemote.transact(Stub.TRANSACTION_getSeId, data, reply, 0);
                    if (!transacted && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().getSeId(params);
                        return result;
                    }

                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            @SuppressWarnings("all")
            public String preIssueCard(Map params) throws RemoteException {
                // Same sequence as getServiceStatus, using transaction code 3.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.miui.tsmclient.open.IMiTransitOpenService");
                    data.writeMap(params);
                    boolean transacted = this.mRemote.transact(Stub.TRANSACTION_preIssueCard, data, reply, 0);
                    if (!transacted && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().preIssueCard(params);
                        return result;
                    }

                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            @SuppressWarnings("all")
            public String issueCard(Map params) throws RemoteException {
                // Same sequence as getServiceStatus, using transaction code 4; the fallback
                // receives the identical params map.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.miui.tsmclient.open.IMiTransitOpenService");
                    data.writeMap(params);
                    boolean transacted = this.mRemote.transact(Stub.TRANSACTION_issueCard, data, reply, 0);
                    if (!transacted && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().issueCard(params);
                        return result;
                    }

                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            @SuppressWarnings("all")
            public String recharge(Map params) throws RemoteException {
                // Same sequence as getServiceStatus, using transaction code 5.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.miui.tsmclient.open.IMiTransitOpenService");
                    data.writeMap(params);
                    boolean transacted = this.mRemote.transact(Stub.TRANSACTION_recharge, data, reply, 0);
                    if (!transacted && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().recharge(params);
                        return result;
                    }

                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            @SuppressWarnings("all")
            public String deleteCard(Map params) throws RemoteException {
                // Same sequence as getServiceStatus, using transaction code 6.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.miui.tsmclient.open.IMiTransitOpenService");
                    data.writeMap(params);
                    boolean transacted = this.mRemote.transact(Stub.TRANSACTION_deleteCard, data, reply, 0);
                    if (!transacted && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().deleteCard(params);
                        return result;
                    }

                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            @SuppressWarnings("all")
            public String queryCardInfo(Map params) throws RemoteException {
                // Same sequence as getServiceStatus, using transaction code 7; the parcels are
                // recycled here too before the result is returned.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.miui.tsmclient.open.IMiTransitOpenService");
                    data.writeMap(params);
                    boolean transacted = this.mRemote.transact(Stub.TRANSACTION_queryCardInfo, data, reply, 0);
                    if (!transacted && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().queryCardInfo(params);
                        return result;
                    }

                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }
    }

    /**
     * 获取服务状态
     */
    public String getServiceStatus(Map params) throws RemoteException;

    /**
     * 获取交易卡 se id
     */
    public String getSeId(Map params) throws RemoteException;

    /**
     * 预发卡
     */
    public String preIssueCard(Map params) throws RemoteException;

    /**
     * 发卡
     */
    public String issueCard(Map params) throws RemoteException;

    /**
     * 充值
     */
    public String recharge(Map params) throws RemoteException;

    /**
     * 删除交易卡
     */
    public String deleteCard(Map params) throws RemoteException;

    /**
     * 获取交易卡
     */
    public String queryCardInfo(Map params) throws RemoteException;
}
