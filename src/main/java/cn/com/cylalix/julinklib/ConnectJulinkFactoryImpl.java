/*
 * Implements the connect-factory interface on top of the bound BLE service. The constructor binds
 * BleService, and onServiceConnected publishes the binder in ServiceManager.m_srvBle and registers
 * m_callbackBle. Those callbacks then drive the connection: a connected state triggers service
 * discovery, discovery starts enabling the characteristics that BleManager hands out, and the
 * descriptor write for the SE read characteristic reports success through m_cbConnect. Card
 * commands (transmit, powerOn, powerOff) go through ApduHelper. m_sAddr and m_cbConnect keep the
 * latest request so it can be replayed once binding completes.
 */
package cn.com.cylalix.julinklib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import cn.com.cylalix.bleservice.BleService;
import cn.com.cylalix.bleservice.IBleCallback;
import cn.com.cylalix.bleservice.IBleService;
import cn.com.cylalix.bleservice.consts.BleConst;
import cn.com.cylalix.slmlib.BleManager;
import cn.com.cylalix.slmlib.entities.ServicePropEntity;

import com.evvonix.connectfactorylibrary.ConnectFactoryImpl;
import com.evvonix.connectfactorylibrary.ConnectReturnImpl;

public class ConnectJulinkFactoryImpl implements ConnectFactoryImpl {
    /**
     * 连接地址
     */
    private String m_sAddr = null;
    /**
     * 连接回调
     */
    private ConnectReturnImpl m_cbConnect = null;

    /**
     * 连接类型 0 : V1.0   1: V2.0
     *
     */
    private int m_nType = 0;

    /**
     * Ble 连接状态变化回调
     */
    private IBleCallback m_callbackBle = new IBleCallback.Stub() {
        @Override
        public void setBleSwitch(int state) throws RemoteException {

        }

        @Override
        public void setBleState(int state) throws RemoteException {
            Log.v("coolbear", "setBleState:" + state );
            // State changes are ignored unless a connection request is pending.
            if (m_cbConnect != null) {
                // A connected state starts service discovery and retries it once. Only a failed
                // discovery is reported here, because success is reported later from
                // onDescriptorWrite. Every other state, GATT_CONNECTING included, reports failure.
                if( state == BleConst.BleState.GATT_CONNECTED ){
                    boolean bResult = ServiceManager.discoverServices();
                    if(!bResult){
                        bResult = ServiceManager.discoverServices();
                    }
                    if(!bResult){
                        m_cbConnect.connectResult(bResult, m_sAddr);
                    }
                }else{
                    m_cbConnect.connectResult( false, m_sAddr);
                }
            }
        }

        @Override
        public void onServicesDiscovered() throws RemoteException {
            // enableChara returns the next characteristic to enable, or null when none remain; the
            // loop in onDescriptorWrite uses that null to stop.
            ServicePropEntity prop = BleManager.getInstance().enableChara();
            if( prop != null){
                ServiceManager.enableCharac(prop.getSrv(), prop.getRead());
            }else{
                Log.e("onServicesDiscovered", "prop is null");
            }
        }

        @Override
        public void onCharacteristicWrite(String srvUUID) throws RemoteException {
        }

        @Override
        public void onDescriptorWrite(String strUUID) throws RemoteException {
            // Success is reported only when the written descriptor belongs to the SE read
            // characteristic; the UUIDs are compared case-insensitively.
            if( strUUID.equalsIgnoreCase(BleManager.getInstance().getSeChara().getRead())){

                m_cbConnect.connectResult( true, m_sAddr);

            }
            // Then enables each remaining characteristic that BleManager hands out, stopping at
            // the first null.
            while(true){
                ServicePropEntity prop = BleManager.getInstance().enableChara();
                if( prop != null){
                    ServiceManager.enableCharac(prop.getSrv(), prop.getRead());
                }else{
                    break;
                }
            }
        }

        @Override
        public void onCharacteristicChanged( String strUUID) throws RemoteException {
            byte[] buffData = ServiceManager.getResp();
            // The service's stored response is cleared only when onDataChange returns true;
            // otherwise the service keeps it.
            if( BleManager.getInstance().onDataChange(strUUID, buffData)){
                ServiceManager.cleanResp();
            }
        }

    };


    private static ConnectJulinkFactoryImpl m_implConnectFactory = null;

    private final ServiceConnection connService = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder iBinder) {
            Log.v("coolbear", "onServiceConnected");
            // Publishes the binder for the static ServiceManager calls, which return their
            // defaults while it is null.
            ServiceManager.m_srvBle = IBleService.Stub.asInterface(iBinder);
            ServiceManager.registerCallback(m_callbackBle);
            // a connection asked for before the service was bound starts now
            if (m_cbConnect != null) {
                connection(null, m_sAddr, m_cbConnect);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.v("coolbear", "onServiceDisconnected");
            // Unregisters before clearing the binder, because unregisterCallback does nothing once
            // m_srvBle is null.
            ServiceManager.unregisterCallback(m_callbackBle);
            ServiceManager.m_srvBle = null;

        }
    };

    /**
     * context and nType take effect only on the first call; later calls return the existing
     * instance and ignore both arguments.
     */
    public static ConnectJulinkFactoryImpl getInstance(Context context, int nType){
        if( m_implConnectFactory == null){
            m_implConnectFactory = new ConnectJulinkFactoryImpl(context, nType);
        }
        return m_implConnectFactory;
    };

    /**
     * 连接
     *
     * @param m_sAddr   Mac地址
     * @param m_cbConnect 连接回调
     */
    @Override
    public void connection(Context context , String m_sAddr, ConnectReturnImpl m_cbConnect) {

        // Stored before any check, so onServiceConnected can replay this request with the same
        // address and callback.
        this.m_sAddr = m_sAddr;
        this.m_cbConnect = m_cbConnect;
        // A null address fails at once through the callback, so the callback must be non-null.
        if( m_sAddr == null){
            m_cbConnect.connectResult(false, null);
            return;
        }
        // Waits for onServiceConnected (after the bindService in the constructor), which starts it.
        if ( ServiceManager.m_srvBle == null ){
            return;
        }

        // m_nType 0 selects BLE type and service mode 1; any other value selects 2.
        if(m_nType == 0) {
            BleManager.getInstance().setBleType(1);
            ServiceManager.setMode(1);
        }else{
            BleManager.getInstance().setBleType(2);
            ServiceManager.setMode(2);
        }
        // The return value is not read; the outcome arrives later through setBleState.
        ServiceManager.connect(m_sAddr);

    }

    @Override
    public Object ledShow() {
        return null;
    }

    @Override
    public Object openCommunication() {
        return null;
    }

    @Override
    public Object closeCommunication() {
        return null;
    }

    @Override
    public Object closeConnection() {

        // Returns a Boolean: true when the service took the disconnect call, false when no service
        // is bound or the call failed.
        return ServiceManager.disconnect();
    }

    @Override
    public byte[] transmit(byte[] bytes) {
        // Blocks the calling thread for up to about five seconds, and returns null on a timeout or
        // a failed send.
        return ApduHelper.getInstance().sendSeData(bytes);
    }

    @Override
    public Object powerOff() {

        // Returns a Boolean that is true only when the card answers {0x00}.
        return ApduHelper.getInstance().closeCard();
    }

    @Override
    public Object powerOn() {

        return ApduHelper.getInstance().openCard();
    }

    @Override
    public int getElectricQuantity() {
        return 0;
    }

    @Override
    public Object getConnectState() {
        // With no bound service the state is GATT_DISCONNECTED, so the result is false.
        if( ServiceManager.getBleState() == BleConst.BleState.GATT_CONNECTED){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public Object shake() {
        return null;
    }

    /**
     * BIND_AUTO_CREATE creates the service if it isn't running. Commands return defaults until
     * onServiceConnected has run.
     */
    public ConnectJulinkFactoryImpl(Context context, int nType){
        this.m_nType = nType;
        // 绑定ble 服务
        context.bindService( new Intent(context, BleService.class),
                connService, Context.BIND_AUTO_CREATE);

    }
}
