/*
 * Proxy sends every method through call, which writes the token and arguments, transacts
 * synchronously and returns the reply with any remote exception already rethrown. Results are read
 * from that reply afterwards, and whoever holds the reply recycles it. Codes are
 * FIRST_CALL_TRANSACTION plus 0 to 8 in declaration order and must match the service.
 */
package com.garbebex.sharkey.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * 手表厂商 App 的服务接口（AIDL 形式的手写 Java；厂商的原接口不在代码树里，按 BLEChannelImpl
 * 的需要定下）。OpenChannel/CloseChannel/TransactionData 带 id 请求，结果经 ClientAIDL 以同一 id
 * 回调；QueryElectricQuantity 的结果经 OnReceiveElectricQuantity 回调。服务在另一进程时
 * asInterface 给出 Proxy，经 Binder 调用。
 */
public interface ServerAIDL extends IInterface {

    /** 交给服务回调用的客户端 */
    void InitialServerInfor(ClientAIDL client) throws RemoteException;

    boolean queryChannelState() throws RemoteException;

    boolean queryBleState() throws RemoteException;

    void OpenChannel(int index) throws RemoteException;

    void CloseChannel(int index) throws RemoteException;

    void TransactionData(int index, byte[] apdu) throws RemoteException;

    void QueryElectricQuantity() throws RemoteException;

    boolean turnToFastChannel() throws RemoteException;

    /** 设备信息，含 "DeviceName" */
    Map getDeviceInformation() throws RemoteException;

    abstract class Stub extends Binder implements ServerAIDL {
        static final String DESCRIPTOR = "com.garbebex.sharkey.aidl.ServerAIDL";
        /**
         * Inserting or reordering a method here shifts every later code and sends calls to the
         * wrong service method.
         */
        static final int TRANSACTION_InitialServerInfor = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_queryChannelState = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_queryBleState = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_OpenChannel = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_CloseChannel = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_TransactionData = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_QueryElectricQuantity = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_turnToFastChannel = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getDeviceInformation = IBinder.FIRST_CALL_TRANSACTION + 8;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ServerAIDL asInterface(IBinder obj) {
            // No binder gives null rather than a Proxy over nothing.
            if (obj == null) {
                return null;
            }
            // Non-null only in the process that created the Stub; there, calls are plain method
            // calls with no parceling.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ServerAIDL) {
                return (ServerAIDL) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** 远端服务的代理 */
        private static class Proxy implements ServerAIDL {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** 发出一次调用；args 为 Integer、Boolean、byte[] 或 ClientAIDL，返回读过异常的应答 */
            private Parcel call(int code, Object... args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Arguments are written in the order given, which must be the order the
                    // service reads them.
                    for (Object arg : args) {
                        if (arg instanceof Integer) {
                            data.writeInt((Integer) arg);
                        } else if (arg instanceof byte[]) {
                            data.writeByteArray((byte[]) arg);
                        } else {
                            // A ClientAIDL travels as its binder, which gives the service a handle
                            // to call back through; a null client is sent as a null binder.
                            data.writeStrongBinder(arg == null ? null : ((ClientAIDL) arg).asBinder());
                        }
                    }
                    remote.transact(code, data, reply, 0);
                    // Rethrows here any exception the service wrote into the reply, before any
                    // result is read.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    // data is finished once transact returns, so it is recycled on every path;
                    // reply is not, because the caller still reads it.
                    data.recycle();
                }
            }

            private boolean callBoolean(int code) throws RemoteException {
                // This method owns the reply: it reads the result and then recycles it.
                Parcel reply = call(code);
                // The service writes the boolean as an int; nonzero means true.
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            @Override
            public void InitialServerInfor(ClientAIDL client) throws RemoteException {
                // Void calls recycle the reply at once, since nothing is read from it.
                call(TRANSACTION_InitialServerInfor, client).recycle();
            }

            @Override
            public boolean queryChannelState() throws RemoteException {
                return callBoolean(TRANSACTION_queryChannelState);
            }

            @Override
            public boolean queryBleState() throws RemoteException {
                return callBoolean(TRANSACTION_queryBleState);
            }

            @Override
            public void OpenChannel(int index) throws RemoteException {
                call(TRANSACTION_OpenChannel, index).recycle();
            }

            @Override
            public void CloseChannel(int index) throws RemoteException {
                call(TRANSACTION_CloseChannel, index).recycle();
            }

            @Override
            public void TransactionData(int index, byte[] apdu) throws RemoteException {
                // index then apdu, in the order the service reads them; a null apdu is written as
                // a null array.
                call(TRANSACTION_TransactionData, index, apdu).recycle();
            }

            @Override
            public void QueryElectricQuantity() throws RemoteException {
                // Returns once the service has taken the request; nothing is read from the reply.
                call(TRANSACTION_QueryElectricQuantity).recycle();
            }

            @Override
            public boolean turnToFastChannel() throws RemoteException {
                return callBoolean(TRANSACTION_turnToFastChannel);
            }

            @Override
            public Map getDeviceInformation() throws RemoteException {
                Parcel reply = call(TRANSACTION_getDeviceInformation);
                // Read with this class's loader, which must see any custom value classes in the
                // map; a null map from the service reads back as null.
                Map info = reply.readHashMap(getClass().getClassLoader());
                reply.recycle();
                return info;
            }
        }
    }
}
