/*
 * Declares the calls a client makes on the BLE service, whose implementation extends Stub. A
 * client turns the IBinder it gets from binding into this interface with Stub.asInterface. It then
 * reaches connect, discoverServices and the characteristic calls, and events come back through an
 * IBleCallback passed to registerCallback. Results are ints, booleans or a byte array, and every
 * call may throw RemoteException as a binder call.
 */
package cn.com.cylalix.bleservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The BLE service's interface (its AIDL, written as Java): connect to a band, enable its characteristics' notifications,
 * send data and take the band's response. BleService runs in the app's own process, so a client reaches the
 * service's Stub itself through asInterface.
 */
public interface IBleService extends IInterface {

    int getBleState() throws RemoteException;

    int getBleSwitch() throws RemoteException;

    int connect(String addr) throws RemoteException;

    void disconnect() throws RemoteException;

    boolean discoverServices() throws RemoteException;

    boolean registerCallback(IBleCallback callback) throws RemoteException;

    boolean unregisterCallback(IBleCallback callback) throws RemoteException;

    boolean enableCharac(String serviceUuid, String characUuid) throws RemoteException;

    boolean readRequest(String serviceUuid, String requestUuid) throws RemoteException;

    void setMode(int mode) throws RemoteException;

    boolean sendData(String serviceUuid, String characUuid, byte[] data) throws RemoteException;

    byte[] getResp() throws RemoteException;

    void cleanResp() throws RemoteException;

    abstract class Stub extends Binder implements IBleService {
        private static final String DESCRIPTOR = "cn.com.cylalix.bleservice.IBleService";

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets asInterface find it.
            attachInterface(this, DESCRIPTOR);
        }

        /** The service behind a binder of this process, or null. */
        public static IBleService asInterface(IBinder binder) {
            // queryLocalInterface answers only with an object attached in this process under
            // DESCRIPTOR, else null, and asInterface passes that null on; a null binder returns
            // before the call.
            return binder == null ? null : (IBleService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
