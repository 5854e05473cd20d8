/*
 * Defines a Binder IPC contract of eight string-returning operations and both ends of it: Stub,
 * which a service subclasses to receive calls, and its nested Proxy, which a client gets from
 * Stub.asInterface to send them. A Proxy call writes the interface token and its arguments into a
 * pooled Parcel, sends them under a fixed transaction code, then reads an exception marker and a
 * string from the reply. Stub.onTransact reads the same fields in the same order and dispatches to
 * the subclass's method. A process-wide default implementation, set once through setDefaultImpl,
 * answers Proxy calls whose transact returns false.
 */
package com.samsung.android.spay.vas.transportcard.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Each method returns the String written by the receiving side. Map arguments cross the process
 * boundary through Parcel.writeMap, so their keys and values must be types Parcel can write.
 */
public interface ISPayLntOpenService extends IInterface {
    abstract class Stub extends Binder implements ISPayLntOpenService {
        /**
         * Every Proxy call writes this as its interface token, and enforceInterface checks it on
         * receipt. It is also the key that attachInterface registers and queryLocalInterface looks
         * up, so both sides must use the identical string.
         */
        private static final String DESCRIPTOR = "com.samsung.android.spay.vas.transportcard.sdk.ISPayLntOpenService";
        /**
         * These codes must match the literals the Proxy passes to transact and the case labels in
         * onTransact. Renumbering one side alone routes calls to the wrong method.
         */
        static final int TRANSACTION_checkIssueConditions = 7;
        static final int TRANSACTION_checkServiceStatus = 6;
        static final int TRANSACTION_deleteCard = 5;
        static final int TRANSACTION_issueCard = 2;
        static final int TRANSACTION_onlineService = 8;
        static final int TRANSACTION_queryCplc = 1;
        static final int TRANSACTION_queryTrafficCardInfo = 4;
        static final int TRANSACTION_recharge = 3;

        private static class Proxy implements ISPayLntOpenService {
            /**
             * Shared by all Proxy instances. It stays null until setDefaultImpl succeeds, and that
             * method can never replace it afterwards.
             */
            public static ISPayLntOpenService sDefaultImpl;
            /**
             * Binder handle for the receiving side; every call goes through it, and asBinder
             * exposes it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            /**
             * Sends only the token, matching onTransact case 1, which reads no arguments.
             */
            public String queryCplc() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // transact returns false when the receiver did not handle the code. Only in
                    // that case, and only if a default is set, is the call delegated locally
                    // instead of reading the reply.
                    if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        // Rethrows any exception the receiving side reported, before the result is
                        // read; the reply layout is the marker first, then the string.
                        reply.readException();
                        String readString = reply.readString();
                        return readString;
                    }
                    // The default receives the original arguments; nothing written into data is
                    // used on this path.
                    String queryCplc = Stub.getDefaultImpl().queryCplc();
                    return queryCplc;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String issueCard(Map map) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The receiver rebuilds this map as a HashMap, so the Map class the caller
                    // passed is not preserved on the other side.
                    data.writeMap(map);
                    if (this.mRemote.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        String readString = reply.readString();
                        return readString;
                    }
                    String issueCard = Stub.getDefaultImpl().issueCard(map);
                    return issueCard;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String recharge(Map map) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeMap(map);
                    if (this.mRemote.transact(3, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        String readString = reply.readString();
                        return readString;
                    }
                    String recharge = Stub.getDefaultImpl().recharge(map);
                    return recharge;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Arguments are written as string, int, string, string, and onTransact case 4 reads
             * them in that order. Reordering either side misaligns every field.
             */
            public String queryTrafficCardInfo(String stringArg, int intArg, String stringArg2, String stringArg3) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(stringArg);
                    data.writeInt(intArg);
                    data.writeString(stringArg2);
                    data.writeString(stringArg3);
                    if (this.mRemote.transact(4, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        String readString = reply.readString();
                        return readString;
                    }
                    String queryTrafficCardInfo = Stub.getDefaultImpl().queryTrafficCardInfo(stringArg, intArg, stringArg2, stringArg3);
                    return queryTrafficCardInfo;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String deleteCard(Map map) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeMap(map);
                    if (this.mRemote.transact(5, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        String readString = reply.readString();
                        return readString;
                    }
                    String deleteCard = Stub.getDefaultImpl().deleteCard(map);
                    return deleteCard;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String checkServiceStatus(Map map) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeMap(map);
                    if (this.mRemote.transact(6, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        String readString = reply.readString();
                        return readString;
                    }
                    String checkServiceStatus = Stub.getDefaultImpl().checkServiceStatus(map);
                    return checkServiceStatus;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String checkIssueConditions(Map map) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeMap(map);
                    if (this.mRemote.transact(7, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        String readString = reply.readString();
                        return readString;
                    }
                    String checkIssueConditions = Stub.getDefaultImpl().checkIssueConditions(map);
                    return checkIssueConditions;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String onlineService(Map map) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeMap(map);
                    if (this.mRemote.transact(8, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        String readString = reply.readString();
                        return readString;
                    }
                    String onlineService = Stub.getDefaultImpl().onlineService(map);
                    return onlineService;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Registers this object under DESCRIPTOR. Then asInterface, given this binder in the same
         * process, returns the object itself rather than a Proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. If the binder is a Stub in this process,
         * queryLocalInterface finds it by the descriptor and it is returned directly, so calls
         * skip parceling; otherwise a Proxy wraps the binder.
         */
        public static ISPayLntOpenService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            return (localInterface == null || !(localInterface instanceof ISPayLntOpenService)) ? new Proxy(binder) : (ISPayLntOpenService) localInterface;
        }

        /**
         * The first non-null call wins and returns true. Later calls, or a null argument, return
         * false and leave the stored default unchanged.
         */
        public static boolean setDefaultImpl(ISPayLntOpenService impl) {
            if (Proxy.sDefaultImpl != null || impl == null) {
                return false;
            }
            Proxy.sDefaultImpl = impl;
            return true;
        }

        /**
         * May return null; each Proxy method checks for that before delegating.
         */
        public static ISPayLntOpenService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case verifies the token, reads arguments in the order the Proxy wrote them, and
         * calls the subclass's method. It then writes a no-exception marker followed by the result
         * and returns true. Unknown codes fall through to Binder.onTransact.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String result;
            // 1598968902 is the interface descriptor transaction
            if (code != 1598968902) {
                switch (code) {
                    case 1:
                        data.enforceInterface(DESCRIPTOR);
                        result = queryCplc();
                        reply.writeNoException();
                        reply.writeString(result);
                        return true;
                    case 2:
                        data.enforceInterface(DESCRIPTOR);
                        // The class loader of the concrete Stub subclass is used to resolve
                        // classes of values read back out of the map.
                        result = issueCard(data.readHashMap(getClass().getClassLoader()));
                        reply.writeNoException();
                        reply.writeString(result);
                        return true;
                    case 3:
                        data.enforceInterface(DESCRIPTOR);
                        result = recharge(data.readHashMap(getClass().getClassLoader()));
                        reply.writeNoException();
                        reply.writeString(result);
                        return true;
                    case 4:
                        data.enforceInterface(DESCRIPTOR);
                        // Java evaluates these four reads left to right, which keeps them in the
                        // string, int, string, string order the Proxy wrote.
                        result = queryTrafficCardInfo(data.readString(), data.readInt(), data.readString(), data.readString());
                        reply.writeNoException();
                        reply.writeString(result);
                        return true;
                    case 5:
                        data.enforceInterface(DESCRIPTOR);
                        result = deleteCard(data.readHashMap(getClass().getClassLoader()));
                        reply.writeNoException();
                        reply.writeString(result);
                        return true;
                    case 6:
                        data.enforceInterface(DESCRIPTOR);
                        result = checkServiceStatus(data.readHashMap(getClass().getClassLoader()));
                        reply.writeNoException();
                        reply.writeString(result);
                        return true;
                    case 7:
                        data.enforceInterface(DESCRIPTOR);
                        result = checkIssueConditions(data.readHashMap(getClass().getClassLoader()));
                        reply.writeNoException();
                        reply.writeString(result);
                        return true;
                    case 8:
                        data.enforceInterface(DESCRIPTOR);
                        result = onlineService(data.readHashMap(getClass().getClassLoader()));
                        reply.writeNoException();
                        reply.writeString(result);
                        return true;
                    default:
                        // Codes this interface does not define are passed to Binder's own
                        // handling, which decides the return value.
                        return super.onTransact(code, data, reply, flags);
                }
            }
            // Answers the descriptor query with the descriptor string alone, with no token check
            // and no exception marker.
            reply.writeString(DESCRIPTOR);
            return true;
        }
    }

    /**
     * Returns null from every method, including asBinder, so it has no Binder of its own. A caller
     * sees a null result rather than an exception.
     */
    public static class Default implements ISPayLntOpenService {
        public IBinder asBinder() {
            return null;
        }

        public String checkIssueConditions(Map map) throws RemoteException {
            return null;
        }

        public String checkServiceStatus(Map map) throws RemoteException {
            return null;
        }

        public String deleteCard(Map map) throws RemoteException {
            return null;
        }

        public String issueCard(Map map) throws RemoteException {
            return null;
        }

        public String onlineService(Map map) throws RemoteException {
            return null;
        }

        public String queryCplc() throws RemoteException {
            return null;
        }

        public String queryTrafficCardInfo(String stringArg, int intArg, String stringArg2, String stringArg3) throws RemoteException {
            return null;
        }

        public String recharge(Map map) throws RemoteException {
            return null;
        }
    }

    String checkIssueConditions(Map map) throws RemoteException;

    String checkServiceStatus(Map map) throws RemoteException;

    String deleteCard(Map map) throws RemoteException;

    String issueCard(Map map) throws RemoteException;

    String onlineService(Map map) throws RemoteException;

    /**
     * The only operation without arguments.
     */
    String queryCplc() throws RemoteException;

    /**
     * The only operation with scalar arguments; their order is part of the wire format shared with
     * onTransact case 4.
     */
    String queryTrafficCardInfo(String stringArg, int intArg, String stringArg2, String stringArg3) throws RemoteException;

    String recharge(Map map) throws RemoteException;
}
