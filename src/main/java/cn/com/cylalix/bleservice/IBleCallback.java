/*
 * Declares the events a BLE service client receives; the client extends Stub, and the object Stub
 * registers is the one the service calls back. Each event carries at most an int state or a
 * characteristic UUID as text, never the bytes themselves.
 */
package cn.com.cylalix.bleservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What the BLE service reports to its clients (its AIDL callback, written as Java): the Bluetooth switch, the link
 * state, services found, and each write, descriptor write and notification by characteristic UUID.
 */
public interface IBleCallback extends IInterface {

    void setBleSwitch(int state) throws RemoteException;

    void setBleState(int state) throws RemoteException;

    void onServicesDiscovered() throws RemoteException;

    void onCharacteristicWrite(String uuid) throws RemoteException;

    void onDescriptorWrite(String uuid) throws RemoteException;

    void onCharacteristicChanged(String uuid) throws RemoteException;

    abstract class Stub extends Binder implements IBleCallback {
        private static final String DESCRIPTOR = "cn.com.cylalix.bleservice.IBleCallback";

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on its binder returns
            // it.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
