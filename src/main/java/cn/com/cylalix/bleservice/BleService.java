/*
 * Runs a bound Android service that manages one Bluetooth LE GATT connection for remote clients
 * through the IBleService binder. Client calls on BleServiceImpl go to private helpers that
 * connect, discover services, enable notifications, read and queue writes. gattCallback and
 * BleReceiver turn GATT and adapter events into numbered events, which callback sends to every
 * registered IBleCallback. Connection state lives in shared fields: m_nBleState, m_nBleConnect,
 * m_gattBle and the controller for the current mode. The hdBle handler drives the timeouts: a
 * connect timer tears the link down, and a disconnect timer forces closeDevice if no disconnect
 * event arrives.
 */
package cn.com.cylalix.bleservice;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import cn.com.cylalix.bleservice.utils.ConvertUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleService extends Service {
	private static final String TAG = "BleService";
    /**
     * Milliseconds used both for the connect timeout posted by connBle and for the delay before
     * disconnBle forces closeDevice. A connect started at t=0 that never completes is torn down at
     * 15 s, and the forced close follows at 30 s if no disconnect event arrives first.
     */
    private static final int CONNECT_TIMEOUT = 15000;

	/**
	 * Set from ACTION_STATE_CHANGED broadcasts, set to STATE_ON or STATE_OFF by getBleAdapter, and
	 * set to ERROR by hasBle when the device lacks LE support.
	 */
	private int m_nBleSwitch = BluetoothAdapter.STATE_OFF;//蓝牙开关状态
	/**
	 * Value sent to clients with event 8193: 19 is written when connBle starts, 22 once the link
	 * reports connected, and 18 on close or whenever the adapter is fetched.
	 */
	private int m_nBleState = 18;//设定连接状态
	/**
	 * Holds 19 only between connectGatt and the connected event, the timeout or closeDevice; while
	 * it holds 19, connBle returns 4.
	 */
	private int m_nBleConnect = 18;//连接步骤状态控制
	
	private BluetoothAdapter m_adtBle = null;
	private BluetoothGatt m_gattBle = null;	
	
	private RemoteCallbackList<IBleCallback> m_callbackBle = new RemoteCallbackList<IBleCallback>();
	private BleReceiver m_brBle = new BleReceiver();
	
	// 2 selects BleDataController, any other mode BleController
	private int m_nMode = 2;
	/**
	 * One controller is created per connection, chosen by m_nMode at connect time; every later
	 * call picks its controller by the current mode.
	 */
	private BleController m_ctrlBle = null;
	private BleDataController m_ctrlBleData = null;
	
	private int m_nRespLen = 0;	
	/**
	 * Twenty zero bytes; a notification equal to this is dropped while the controller holds no
	 * response yet.
	 */
	private byte[] m_arrErr = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
	
	/**
	 * Receives every event for the current GATT client and turns it into controller updates and
	 * client events 8193 to 8197.
	 */
	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			super.onConnectionStateChange(gatt, status, newState);
			m_gattBle = gatt;
			Log.v(TAG, "Enter onConnectionStateChange:"+newState);
			if(newState == BluetoothProfile.STATE_CONNECTED){
				//配对绑定
				if(gatt.getDevice().getBondState() == BluetoothDevice.BOND_BONDED)
					Log.e("BleDebug", "bond state");
				// Cancels the connect timeout posted by connBle, so the new link is not torn down
				// after 15 s.
				hdBle.removeMessages(0x30001);
				//实例化控制对象
				if(2 == m_nMode){
					m_ctrlBleData = new BleDataController(m_gattBle);
				}else{
					m_ctrlBle = new BleController(m_gattBle);
				}
				//回调连接状态
				m_nBleState = 22;
				// Clears the connecting flag, so a later connBle is no longer refused with 4.
				m_nBleConnect = 18;
				callback(8193, m_nBleState);
			}else if(newState == BluetoothProfile.STATE_DISCONNECTED){
				// The disconnect has arrived, so the fallback close scheduled by disconnBle is
				// cancelled and closeDevice runs now.
				hdBle.removeMessages(0x30002);
				closeDevice();
			}
			Log.v(TAG, "Leave onConnectionStateChange");			
		}
		@Override
		public synchronized void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			super.onCharacteristicChanged(gatt, characteristic);
			String uuid = characteristic.getUuid().toString();
			byte[] arrCur = characteristic.getValue();
			Log.v(TAG, "onCharacteristicChanged:"+uuid+"--"+ConvertUtil.bytesToHex(arrCur));
			// Stores the new value in the controller for the current mode, then tells clients
			// which characteristic changed; clients fetch the value through getResp. With no
			// controller the value is dropped, but clients are still notified.
			if(2 == m_nMode){
				if(m_ctrlBleData != null){
					if(m_ctrlBleData.getResp() == null //未接收数据
							&& Arrays.equals(arrCur, m_arrErr)){ //20个字节都为0
						return;
					}
					m_ctrlBleData.setResp(arrCur);
				}
			}else{
				if(m_ctrlBle != null){
					if(m_ctrlBle.getResp() == null //未接收数据
							&& Arrays.equals(arrCur, m_arrErr)){ //20个字节都为0
						return;
					}
					m_ctrlBle.setResp(arrCur);
				}
			}
			//回调蓝牙接收数据
			callback(8197, uuid);
		}

		@Override
		public synchronized void onCharacteristicWrite(
				BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			super.onCharacteristicWrite(gatt, characteristic, status);
			String uuid = characteristic.getUuid().toString();
			Log.v(TAG, "onCharacteristicWrite:"+uuid+"--"+ConvertUtil.bytesToHex(characteristic.getValue()));
			// This completion is the only place continueSend is called in this service, so further
			// sending on the active controller waits for write completions.
			if(2 == m_nMode){
				if(m_ctrlBleData != null)
					m_ctrlBleData.continueSend();
			}else{
				if(m_ctrlBle != null)
					m_ctrlBle.continueSend();
			}
			callback(8195, uuid);
		}
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			super.onServicesDiscovered(gatt, status);
			// Only a successful discovery reaches clients as 8194; a failure is logged and no
			// event is sent.
			if(status == BluetoothGatt.GATT_SUCCESS){//回调发现服务
				callback(8194, null);
			}else{
				Log.e(TAG, "service discovery fail");
			}				
		}	
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			super.onCharacteristicRead(gatt, characteristic, status);
			Log.v(TAG, "onCharacteristicRead:"+characteristic.getUuid().toString()+"--"
					+ConvertUtil.bytesToHex(characteristic.getValue()));
		}
		@Override
		public void onDescriptorRead(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			super.onDescriptorRead(gatt, descriptor, status);
			Log.v(TAG, "onDescriptorRead:"+descriptor.getCharacteristic().getUuid()
					.toString()+"---"+ConvertUtil.bytesToHex(descriptor.getValue()));
		}		
		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			super.onDescriptorWrite(gatt, descriptor, status);
			String uuid = descriptor.getCharacteristic().getUuid().toString();
			Log.v(TAG, "onDescriptorWrite:"+uuid);
			// Completion of the descriptor write issued by enableNotify reaches clients as 8196
			// with the characteristic UUID, whatever the status.
			callback(8196, uuid);
		}
	};
	private class BleReceiver extends BroadcastReceiver{
		private static final String TAG = "BleReceiver";
		@Override
		public void onReceive(Context context, Intent intent) {
			String strAction = intent.getAction();
			Log.v(TAG, "action="+strAction);
			if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(strAction)){
			    // A missing EXTRA_STATE yields ERROR, which is still forwarded to clients as 8192.
			    m_nBleSwitch = intent.getIntExtra(
			    		BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
			    callback(8192, m_nBleSwitch);
			    if(BluetoothAdapter.STATE_OFF == m_nBleSwitch)//断开链接
			       disconnBle();
			}else if(BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(strAction)){
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				switch(device.getBondState()){
				case BluetoothDevice.BOND_NONE:
					Log.d(TAG, "bound none");
					break;
				case BluetoothDevice.BOND_BONDING:
					Log.d(TAG, "bonding");
					break;
				case BluetoothDevice.BOND_BONDED:
					Log.d(TAG, "bonded");
					break;
				default:break;
				}
			}else if(BluetoothDevice.ACTION_PAIRING_REQUEST.equals(strAction)){
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				Log.v(TAG, device.getAddress()+" is paring");
				// Pairing is answered only for the device of the current GATT client; createBond
				// and then setPairingConfirmation(true) accept the request.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
						&& isCurrentDevice(device)) {
					device.createBond();
     		    	device.setPairingConfirmation(true);
                }
			}
		}
	}
	
	/**
	 * Binder stub returned by onBind; its methods run on Binder threads and read or change the
	 * service fields directly.
	 */
	public class BleServiceImpl extends IBleService.Stub{
		@Override
		public int getBleState() {
			return m_nBleState;
		}
		@Override
		public int getBleSwitch() {
			return m_nBleSwitch;
		}
		@Override
		public int connect(String addr) {
			// Returns connBle's code: 200 once connectGatt was called, 4 while a connect is
			// pending, 1 for a null address, 0 without LE support, 2 with no enabled adapter, and
			// 3 with no remote device.
			return connBle(addr);
		}
		@Override
		public void disconnect() {
			Log.v(TAG, "Enter disconnect");
			disconnBle();
			Log.v(TAG, "Leave disconnect");
		}
		@Override
		public boolean discoverServices() throws RemoteException {
			boolean result = false;
			if(m_gattBle == null) 
				return result;
            // If discoverServices returns false, refreshCache is tried and its result is returned
            // instead. The discovery outcome itself arrives later through onServicesDiscovered.
            result = m_gattBle.discoverServices(); 
            if(!result) 
            	result = refreshCache();
            return result;
		}
		
		@Override
		public boolean registerCallback(IBleCallback ble)
				throws RemoteException {
			Log.v(TAG, "registerCallback:"+ble);
			boolean result = false;
			if(ble != null)
				result = m_callbackBle.register(ble);
			return result;
		}
		@Override
		public boolean unregisterCallback(IBleCallback ble)
				throws RemoteException {
			Log.v(TAG, "Enter unregisterCallback");
			boolean result = false;
			if(ble != null){
				result = m_callbackBle.unregister(ble);
				return result;
			}
			Log.v(TAG, "Leave unregisterCallback");
			return result;
		}

		@Override
		public boolean enableCharac(String serviceUuid, String characUuid){
			boolean res = false;
			res = enableNotify(serviceUuid, characUuid);
			return res;
		}
		
		@Override
		public boolean readRequest(String serviceUuid, String requestUuid) {
			boolean res = false;
			res = readCharacteristic(serviceUuid, requestUuid);
			return res;
		}
		@Override
		public void setMode(int nMode) {
			// Affects the controller choice at the next connect, and at once every call that
			// selects a controller.
			m_nMode = nMode;
		}		
		@Override
		public boolean sendData(String serviceUuid, String characUuid, byte[] arrSend)
				throws RemoteException {
			// Returns false only when no controller exists for the current mode, as before a
			// connection or after closeDevice. true means the data was handed to pushData, not
			// that it was written.
			Log.e("BleDebug", "sendData:"+characUuid+"--"+ConvertUtil.bytesToHex(arrSend));
			if(2 == m_nMode){
				if(m_ctrlBleData == null)
					return false;
				m_ctrlBleData.pushData(serviceUuid, characUuid, arrSend);
			}else{
				if(m_ctrlBle == null)
					return false;
				m_ctrlBle.pushData(serviceUuid, characUuid, arrSend);
			}	
			return true;
		}

		@Override
		public byte[] getResp() throws RemoteException {
			if(2 == m_nMode){
				if(m_ctrlBleData == null)
					return null;
				return m_ctrlBleData.getResp();
			}else{
				if(m_ctrlBle == null)
					return null;				
				return m_ctrlBle.getResp();
			}
		}
		@Override
		public void cleanResp() throws RemoteException {
			if(2 == m_nMode){
				if(m_ctrlBleData == null)
					return;
				m_ctrlBleData.cleanResp();
			}else{
				if(m_ctrlBle == null)
					return;
				m_ctrlBle.cleanResp();
			}
		}	
	}
	
	
	@Override
	public void onCreate(){	
		super.onCreate();		
		IntentFilter ittBle = new IntentFilter();
		ittBle.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		ittBle.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		ittBle.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
		registerReceiver(m_brBle, ittBle);
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
		// The adapter is fetched on start and on bind; getBleAdapter leaves it null while the
		// adapter is off, and connBle then tries again.
		if(hasBle())m_adtBle = getBleAdapter();
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public IBinder onBind(Intent intent) {
		if(hasBle())m_adtBle = getBleAdapter();
		return new BleServiceImpl();
	}
	@Override
	public boolean onUnbind(Intent intent){
		return super.onUnbind(intent);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(m_brBle != null)
			unregisterReceiver(m_brBle);
	}
	
	private boolean hasBle(){
		//查看模块是否支持
		if(!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){	
    		m_nBleSwitch = BluetoothAdapter.ERROR;
			return false;
		}
		return true;
	}
	
	private BluetoothAdapter getBleAdapter(){		
		BluetoothAdapter adapter = null;
		BluetoothManager manager = (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
		adapter = manager.getAdapter();//获取适配器		
		// A disabled adapter is treated like a missing one: null is returned and the switch is
		// reported off.
		if(adapter == null || !adapter.isEnabled()){
			m_nBleSwitch = BluetoothAdapter.STATE_OFF;
			m_nBleState = 18;
			return null;
		}
		m_nBleSwitch = BluetoothAdapter.STATE_ON;
		m_nBleState = 18;
		return adapter;
	}	
	private int connBle(String addr){	
		Log.v(TAG, "Enter connBle");
		//判断连接状态	
		if(m_nBleConnect == 19){
			Log.v(TAG, "bluetooth is connecting");
			return 4;
		}
		m_nBleState = 19;
		//启动超时定时器
		Message msg = new Message();
		msg.what = 0x30001;
		msg.obj = 18;
		hdBle.sendMessageDelayed(msg, CONNECT_TIMEOUT);	
		//判断mac地址
		if(addr == null){
			Log.v(TAG, "address is null");
			return 1;
		}		
		//判断蓝牙器件		
		if(m_adtBle == null){
			if(!hasBle()){
				Log.v(TAG, "bluetooth is error");
				return 0;				
			}else{
				m_adtBle = getBleAdapter();
				if(m_adtBle == null){
					Log.v(TAG, "adapter is null");
					return 2;					
				}
			}
		}			
		// A malformed address makes getRemoteDevice throw IllegalArgumentException.
		BluetoothDevice device = m_adtBle.getRemoteDevice(addr);
		if(device == null){
			Log.v(TAG, "it has not remote device");
			return 3;
		}	
		// Only one GATT client is kept: the previous one is closed before connectGatt replaces it.
		// autoConnect is false, so this is a direct connect attempt.
		if(m_gattBle != null)
			m_gattBle.close();
		m_nBleConnect = 19;
		m_gattBle = device.connectGatt(this, false, gattCallback);	
		Log.v(TAG, "Leave  connBle");
		return 200;
	}
	
	/**
	 * Compares addresses, ignoring case, with the device of the current GATT client; returns false
	 * when either side is missing.
	 */
	private boolean isCurrentDevice(BluetoothDevice device){
		BluetoothGatt gatt = m_gattBle;
		if(device == null || gatt == null || gatt.getDevice() == null)
			return false;
		String addr = device.getAddress();
		return addr != null && addr.equalsIgnoreCase(gatt.getDevice().getAddress());
	}
	
	/**
	 * Finds a public no-argument method named refresh on the gatt object by reflection and returns
	 * its Boolean result. Any failure to find or invoke it is logged and yields false.
	 */
	private boolean refreshCache(){
		if(m_gattBle == null) return false;		
		try {	
			Method method = m_gattBle.getClass().getMethod("refresh");
			if(method != null){
				return (Boolean)method.invoke(m_gattBle);
			}
	    } catch (NoSuchMethodException e) {
	       Log.e(TAG, e.getMessage());
	    } catch (InvocationTargetException e) {
	    	Log.e(TAG, e.getMessage());
	    }catch (IllegalAccessException e) {
	    	Log.e(TAG, e.getMessage());
	    }  
		return false;
	}
	private boolean enableNotify(String uuid, String charac){
		Log.v(TAG, "Enter enableCharac");
		if(m_gattBle == null){
			Log.e(TAG, "gatt is null");
			return false;
		}
		BluetoothGattService gattService = m_gattBle.getService(UUID.fromString(uuid));
		if(gattService == null){
			Log.e(TAG, "gatt service is null");
			return false;
		}
		BluetoothGattCharacteristic gattCharac = gattService.getCharacteristic(UUID.fromString(charac));
		if(gattCharac == null || gattCharac.getDescriptors() == null){
			Log.e(TAG, "characteristic read is null");
			return false;
		}
		BluetoothGattDescriptor gattDesp = null;
		// Only the first descriptor of the characteristic is written, so the notification
		// descriptor must be listed first.
		if(gattCharac.getDescriptors().size() >= 1)
			gattDesp = gattCharac.getDescriptors().get(0);
		if(gattDesp != null){
			// Turns on local delivery of notifications, then writes the enable value to the peer.
			// true is returned once the write is requested, whatever writeDescriptor returned, and
			// completion comes through onDescriptorWrite.
			m_gattBle.setCharacteristicNotification(gattCharac, true);
			gattDesp.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			m_gattBle.writeDescriptor(gattDesp);
		}else{
			Log.e(TAG, "descriptor is null");
			return false;
		}
		Log.v(TAG, "Leave enableCharac");
		return true;
	}
	private boolean readCharacteristic(String uuid, String request){
		if(m_gattBle == null){
			Log.e(TAG, "gatt is null");
			return false;
		}
		BluetoothGattService gattService = m_gattBle.getService(UUID.fromString(uuid));
		if(gattService == null){
			Log.e(TAG, "gatt service is null");
			return false;
		}
		BluetoothGattCharacteristic gattCharac = gattService.getCharacteristic(UUID.fromString(request));
		if(gattCharac == null){
			Log.e(TAG, "characteristic read is null");
			return false;
		}
		// Clears the cached value before the read is issued; the result arrives in
		// onCharacteristicRead, which only logs it.
		gattCharac.setValue(new byte[]{});
		return m_gattBle.readCharacteristic(gattCharac);
	}
	private void disconnBle(){
		// With a gatt present, closeDevice is scheduled after CONNECT_TIMEOUT as a fallback, and
		// the disconnect event usually runs it sooner. With no gatt, closeDevice runs at once
		// through the handler.
		Message msg = new Message();
		msg.what = 0x30002;		
		if(m_gattBle != null){
			hdBle.sendMessageDelayed(msg, CONNECT_TIMEOUT);
			m_gattBle.disconnect();
		}else{
			hdBle.sendMessage(msg);
		}
	}
	private void closeDevice(){
		Log.v(TAG, "Enter closeDevice");
		// Releases only the controller of the current mode: a BleDataController is destroyed,
		// while a BleController is just dropped.
		if(2 == m_nMode){
			if(m_ctrlBleData != null){
				m_ctrlBleData.destory();
				m_ctrlBleData = null;
			}
		}else{
			if(m_ctrlBle != null){
				m_ctrlBle = null;
			}
		}
		if(m_gattBle != null){
			m_gattBle.close();
			m_gattBle = null;
		}
		// Both states return to 18 and clients receive 8193, so a later connBle is accepted.
		m_nBleState = 18;
		m_nBleConnect = 18;
		callback(8193, m_nBleState);
		Log.v(TAG, "Leave closeDevice");
	}
	
	/**
	 * Synchronized because GATT, receiver and handler events arrive on different threads, and
	 * beginBroadcast calls must not nest. obj must be an Integer for 8192 and 8193 and a String
	 * for 8195 to 8197; 8194 ignores it. A RemoteException from one client ends the loop for all
	 * remaining clients.
	 */
	private synchronized void callback(int event, Object obj){
		if(m_callbackBle == null) 
			return;	
		try{
			int n = m_callbackBle.beginBroadcast();
			for(int i = 0; i < n; i++){
				switch(event){
				case 8192:
					m_callbackBle.getBroadcastItem(i).setBleSwitch((Integer)obj);
					break;
				case 8193:
					m_callbackBle.getBroadcastItem(i).setBleState((Integer)obj);
					break;
				case 8194:
					m_callbackBle.getBroadcastItem(i).onServicesDiscovered();
					break;
				case 8195:
					m_callbackBle.getBroadcastItem(i).onCharacteristicWrite((String)obj);
					break;
				case 8196:
					m_callbackBle.getBroadcastItem(i).onDescriptorWrite((String)obj);
					break;
				case 8197:
					m_callbackBle.getBroadcastItem(i).onCharacteristicChanged((String)obj);
					break;
				default:break;
				}
			}
		}catch(RemoteException e){
			Log.e(TAG, "call back fail");
		}finally{//必须要执行
			m_callbackBle.finishBroadcast();
		}
	}
	
	/**
	 * 0x30001 is the connect timeout from connBle, and 0x30002 the fallback close from disconnBle.
	 */
	private Handler hdBle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 0x30001:				
				// Resets the connecting flag from the message payload before tearing the attempt
				// down, so a new connBle is allowed even if no disconnect event arrives.
				m_nBleConnect = (Integer)msg.obj;
				disconnBle();
				break;
			case 0x30002:
				closeDevice();
				break;
			default:break;
			}
		}		
	};
}
