/*
 * The app subclasses Stub and hands it to the service. Each incoming call lands in onTransact,
 * which checks the token, reads the arguments in wire order and invokes the matching method on the
 * subclass. The six codes run consecutively from FIRST_CALL_TRANSACTION, and the dispatch depends
 * on that.
 */
package com.garbebex.sharkey.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 手表服务回调给应用的接口（AIDL 形式的手写 Java）。手表厂商 App 的服务经它报告通道、APDU 应答、
 * 电量与设备状态；每个请求带的 id 原样带回。
 */
public interface ClientAIDL extends IInterface {

    void onDeviceStateUpdate(boolean pairStatus) throws RemoteException;

    void onTransactionDataResponse(int index, byte[] data, boolean status) throws RemoteException;

    void OnOpenChannelState(int index, boolean state) throws RemoteException;

    void OnCloseChannelState(int index, boolean state) throws RemoteException;

    void OnDeviceInformationReady(boolean ready) throws RemoteException;

    void OnReceiveElectricQuantity(int quantity) throws RemoteException;

    abstract class Stub extends Binder implements ClientAIDL {
        static final String DESCRIPTOR = "com.garbebex.sharkey.aidl.ClientAIDL";
        /**
         * Consecutive codes, with OnReceiveElectricQuantity the highest; the range check and the
         * default branch in onTransact assume this order.
         */
        static final int TRANSACTION_onDeviceStateUpdate = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onTransactionDataResponse = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_OnOpenChannelState = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_OnCloseChannelState = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_OnDeviceInformationReady = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_OnReceiveElectricQuantity = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside the six, such as INTERFACE_TRANSACTION, go to Binder's default
            // handling.
            if (code < IBinder.FIRST_CALL_TRANSACTION || code > TRANSACTION_OnReceiveElectricQuantity) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onDeviceStateUpdate:
                    // Booleans travel as ints; any nonzero value reads as true.
                    onDeviceStateUpdate(data.readInt() != 0);
                    break;
                case TRANSACTION_onTransactionDataResponse:
                    int index = data.readInt();
                    // createByteArray returns null when the sender wrote a null array.
                    byte[] bytes = data.createByteArray();
                    // Wire order is index, data, status; reading status before the array would
                    // misread every field after index.
                    onTransactionDataResponse(index, bytes, data.readInt() != 0);
                    break;
                case TRANSACTION_OnOpenChannelState:
                    OnOpenChannelState(data.readInt(), data.readInt() != 0);
                    break;
                case TRANSACTION_OnCloseChannelState:
                    OnCloseChannelState(data.readInt(), data.readInt() != 0);
                    break;
                case TRANSACTION_OnDeviceInformationReady:
                    OnDeviceInformationReady(data.readInt() != 0);
                    break;
                default:
                    // Only TRANSACTION_OnReceiveElectricQuantity reaches here, because the range
                    // check already excluded every other code.
                    OnReceiveElectricQuantity(data.readInt());
                    break;
            }
            // All six methods return void, so the reply holds only the no-exception marker.
            reply.writeNoException();
            return true;
        }
    }
}
