/*
 * Keeps one shared instance that binds to UartService, listens to its local broadcasts about GATT
 * connection state and incoming data, and reports the results to the registered
 * DravevikDeviceDelegate. Callers are expected to use getInstance, then setContext,
 * setDravevikDeviceDelegate and register(deviceType), and then connect(address), because register
 * and checkBTisOpen use the stored context. A heartbeat timer retries the connection while the
 * link is down, and a separate 15 s timer reports a receive timeout unless data arrives first.
 * Outgoing payloads are cut into 16-byte frames through DeviceProtocol.package_Data. Incoming
 * frames are rebuilt in the record buffer by sequence number and delivered as one array, with the
 * static UartService.deviceType deciding which callback form is used.
 */
package net.dravevik.smartband.cfcasdk;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import net.dravevik.smartband.cfcasdk.bean.DeviceProtocolEntity;
import net.dravevik.smartband.cfcasdk.log.Logger;
import net.dravevik.smartband.cfcasdk.log.LoggerFactory;
import net.dravevik.smartband.cfcasdk.service.UartService;
import net.dravevik.smartband.cfcasdk.utils.DelegateErrCode;
import net.dravevik.smartband.cfcasdk.utils.DeviceProtocol;
import net.dravevik.smartband.cfcasdk.utils.DeviceType;
import net.dravevik.smartband.cfcasdk.utils.Utils;

/**
 * Interaction with device via bluetooth, supporting the CFCA and CITYCARD device types<br>
 * @see #DravevikDevice()
 */
public class DravevikDevice {

	private Logger logger = LoggerFactory.getLogger(DravevikDevice.class);
	private Context context = null;
	/**
	 * Only UART_PROFILE_CONNECTED (20) and UART_PROFILE_DISCONNECTED (21) are ever assigned here,
	 * and send and connect also compare it against the literal 20.
	 */
	private int mState = UART_PROFILE_DISCONNECTED;
	private UartService mService = null;
	private BluetoothDevice mDevice = null;
	private BluetoothAdapter mBtAdapter = null;
	private NotificationManager notificationManager = null;
	private static DravevikDevice instance = null;
	private static final int REQUEST_SELECT_DEVICE = 1;
	private static final int REQUEST_ENABLE_BT = 2;
	private static final int UART_PROFILE_READY = 10;
	public static final int UART_PROFILE_CONNECTED = 20;
	public static final int UART_PROFILE_DISCONNECTED = 21;
	private static final int STATE_OFF = 10;

	/**
	 * An empty value means there is no target: the receiver ignores every broadcast while it is
	 * empty, unregister clears it, and the heartbeat reconnects only when its length is greater
	 * than 5.
	 */
	private static String deviceAddress_MAC = ""; // 连接地址
	/**
	 * A copy that a data broadcast restores into deviceAddress_MAC when that field has length 0.
	 */
	private static String deviceAddress_MAC_back = ""; // 备份连接地址

	/**
	 * Measured in seconds; the heartbeat compares elapsed milliseconds against 1000 * HEART_BEAT,
	 * which is 5000 ms at the default.
	 */
	public static int HEART_BEAT = 5; // 心跳时间5秒
	/**
	 * The frame number expected next, starting at 1 and compared with cmd & 0x3f of each incoming
	 * frame.
	 */
	private int data_sequence = 1; // 包序
	/**
	 * Reassembly buffer; every append is checked against its 255-byte length before copying.
	 */
	private byte[] record = new byte[255]; // 用于接收数据
	private int record_len = 0; // 收到数组的长度
	/**
	 * Set by connect and cleared when the timeout message 1 is handled; only while it is set does
	 * a disconnect broadcast arm the 8 s timeout.
	 */
	private boolean connectrequest = false; // 连接请求标志
	/**
	 * The receive-timeout task reports an error only while this flag is still false; it becomes
	 * true when data arrives or listening stops.
	 */
	private boolean bRevflag = false; // 接收处理结束
	private SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss"); // 时间格式
	/**
	 * olddate is the time of the last heartbeat-driven attempt; resetting it to the parsed 1970
	 * value makes the next tick pass the elapsed-time check at once.
	 */
	private Date olddate, newdate; // 心跳检测时间
	public static Timer timer = null; // 心跳重连定时器
	public static TimerTask task = null;
	public static Timer timer1 = null; // 接收超时定时器
	private static boolean recordflag = false;
	public static TimerTask task1 = null;
	/**
	 * The id of the latest valid frame and of the one before it; a change of id discards a partly
	 * rebuilt message.
	 */
	private byte id, idback;
	private boolean bSchedule = false; // 是否处于计时中
	private static int idelay = 200;

	/**
	 * attemptingToBind stays true from bindService until onServiceConnected, bound is true while
	 * the service is connected, and isBind holds the result of bindService; unbinding needs both
	 * isBind and bound.
	 */
	private boolean attemptingToBind = false;
	private boolean bound = false;
	private boolean isBind = false;
	private Intent bindIntent = null;
	private int connectcount = 0; // 重连接次数

	/**
	 * DravevikDeviceDelegate implemented
	 */
	public DravevikDeviceDelegate dravevikDeviceDelegate = null;

	/**
	 * On connection it takes the UartService from the LocalBinder and starts the heartbeat only if
	 * initialize succeeds.
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder rawBinder) {
			attemptingToBind = false;
			bound = true;
			mService = ((UartService.LocalBinder) rawBinder).getService();
			logger.debug("onServiceConnected mService= " + mService);
			if (!mService.initialize()) {
				logger.debug("Unable to initialize Bluetooth");
			} else {
				startSchedule();
			}
		}

		public void onServiceDisconnected(ComponentName classname) {
			logger.debug("onServiceDisconnected");
			bound = false;
			mService = null;
		}
	};

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * first calls getInstance. Message 0 is posted 1500 ms after a connected broadcast, and
	 * message 1 is the 8 s connect timeout; each rechecks mState before calling back.
	 */
	protected Handler handler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			case 0:
				if (mState == UART_PROFILE_CONNECTED) {
					if (dravevikDeviceDelegate != null) {
						dravevikDeviceDelegate.onConnected(null);
					}
					stopSchedule(); // 停止心跳检测
				}
				break;

			case 1:
				connectrequest = false;
				logger.debug("mState22=" + mState);
				if (mState == DravevikDevice.UART_PROFILE_DISCONNECTED) {
					if (dravevikDeviceDelegate != null) {
						dravevikDeviceDelegate.onConnected(DelegateErrCode.getMessage(DelegateErrCode.DisConnect.getCode()));
					}
				}
				break;

			default:
				break;
			}
		}
	};

	private DravevikDevice() {
		logger.debug("DravevikDevice");
	}

	/**
	 * 获取单例
	 * 
	 * @return
	 */
	public static synchronized DravevikDevice getInstance() {
		// Synchronized, so concurrent first calls still create only one instance.
		if (instance == null) {
			instance = new DravevikDevice();
		}
		return instance;
	}

	/**
	 * setting Context
	 * 
	 * @param context
	 */
	public void setContext(Context context) {

		// The first context set is kept, and later calls are ignored.
		if (this.context != null) {
			return;
		}

		this.context = context;

		// sdk内部各种数据的初始化
		notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);

		try {
			olddate = sDateFormat.parse("1970-01-01 08:00:00");
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * DravevikDeviceDelegate
	 * implement the callback {@link DravevikDeviceDelegate#onConnected(String)}, status connected <br>
	 * implement the callback {@link DravevikDeviceDelegate#onDisconnected(String)}, status disconnected <br>
	 * implement the callback {@link DravevikDeviceDelegate#onReceived(byte[], String)}, push recieve data <br>
	 * Call this method recommended before exchanging data 
	 * Inherit Interface with the set method {@link #setDravevikDeviceDelegate(DravevikDeviceDelegate)}<br>
	 * 
	 * @param delegate
	 */
	public synchronized void setDravevikDeviceDelegate(final DravevikDeviceDelegate delegate) {
		// A null delegate is ignored, so the delegate cannot be cleared through this method.
		if (delegate != null) {
			dravevikDeviceDelegate = delegate;
		}
	}

	/**
	 * register Bluetooth service receiver
	 * 
	 * @param deviceType
	 * @see net.dravevik.smartband.cfcasdk.utils.DeviceType
	 */
	public void register(DeviceType deviceType) {

		logger.debug("register1=" + deviceType);
		// Runs only while not connected; it first calls unregister, which clears the address,
		// stops the heartbeat and unbinds, and then binds again.
		if (mState != UART_PROFILE_CONNECTED) {
			unregister(); // 解绑蓝牙透传后台服务
			if (!attemptingToBind) {
				attemptingToBind = true;
				bindIntent = new Intent(this.context, UartService.class);
				// The bind completes asynchronously; onServiceConnected then initializes the
				// service and starts the heartbeat.
				isBind = this.context.bindService(bindIntent, this.mServiceConnection, Context.BIND_AUTO_CREATE);
				logger.debug("register2");
			}
			LocalBroadcastManager.getInstance(this.context).registerReceiver(UARTStatusChangeReceiver, makeGattUpdateIntentFilter());
			logger.debug("register3");
		}
		// Must come after the unregister call above, because unregister resets deviceType to
		// Health.
		UartService.deviceType = deviceType;

	}

	/**
	 * UART service connected/disconnected
	 */
	private final BroadcastReceiver UARTStatusChangeReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			final byte[] RxValue;
			// Every broadcast clears the heartbeat's reconnect counter, so the ten-attempt limit
			// counts only attempts with no broadcast in between.
			connectcount = 0;
			
			if (deviceAddress_MAC == "") {
				return;
			}

			// 服务连接
			if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED")) {
				String currentDateTimeString = DateFormat.getTimeInstance().format(new Date());
				logger.debug("UART_CONNECT_MSG");
				// The state changes at once, but the delegate hears of it only when message 0 runs
				// 1500 ms later, and only if the state is still connected then.
				mState = UART_PROFILE_CONNECTED;
				logger.debug("deviceAddress_MAC=" + deviceAddress_MAC);
				handler.sendEmptyMessageDelayed(0, 1500);
			}

			// 服务断开
			if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED")) {
				String currentDateTimeString = DateFormat.getTimeInstance().format(new Date());
				logger.debug("UART_DISCONNECT_MSG");
				mState = UART_PROFILE_DISCONNECTED;
				// After a drop, the service is closed, the heartbeat stops and a reconnect to the
				// same address starts right away; if a caller's connect is pending, the 8 s
				// timeout is armed as well.
				mService.close();
				stopSchedule();
				logger.debug("connectrequest=" + connectrequest);
				mService.connect(deviceAddress_MAC);
				if(connectrequest){
				handler.sendEmptyMessageDelayed(1, 8000);// 8秒超时
				}
			}

			// 服务发现后开启TX通知
			if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED")) {
				// Once services are discovered, TX notifications are turned on through the
				// service.
				mService.enableTXNotification();
			}

			// 有数据收完,接收蓝牙返回的信息
			if (action.equals("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE")) {
				// Any data broadcast cancels the receive timeout, even one whose payload turns out
				// to be empty.
				stopsendListening(); // 接收到数据就关闭超时检测

				RxValue = intent.getByteArrayExtra("com.nordicsemi.nrfUART.EXTRA_DATA");
				if (RxValue == null || RxValue.length == 0) {
					logger.debug("RX=null");
					return;
				}
				String strvalue = Utils.bytetohex(RxValue);

				if (deviceAddress_MAC.length() == 0) {
					deviceAddress_MAC = deviceAddress_MAC_back;
				}
				
				logger.debug("RX=" + strvalue);

				// 解析完成后退出
				analytic_data(RxValue);
			}

			if (action.equals("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART")) {
				mService.disconnect();
			}
		}
	};

	/**
	 * information intent before connecting
	 * 
	 * @return
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED");
		filter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED");
		filter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED");
		filter.addAction("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE");
		filter.addAction("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART");
		return filter;
	}

	/**
	 * get if the connection
	 * 
	 * @return
	 */
	public boolean isConnected() {
		logger.debug("isConnected=" + mState);
		return mState == UART_PROFILE_CONNECTED;
	}

	/**
	 * connect
	 * 
	 * @param address
	 * @return
	 */
	public boolean connect(String address) {
		logger.debug("connect1+心跳=" + bSchedule);
		connectrequest = true;
		// When already connected, it reports success at once and stops the heartbeat without
		// touching the stored address.
		if (mState == DravevikDevice.UART_PROFILE_CONNECTED) {
			logger.debug("connect3333");
			if (dravevikDeviceDelegate != null) {
				logger.debug("connect4444");
				dravevikDeviceDelegate.onConnected(null);
			}
			stopSchedule(); // 停止心跳检测
			return true;
		}

		deviceAddress_MAC = address;
		deviceAddress_MAC_back = address;
		if (this.mState == 20) {
			return true;
		}

		// If the address is not a valid Bluetooth MAC, getRemoteDevice throws
		// IllegalArgumentException.
		this.mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		logger.debug("... onActivityResultdevice.address==" + mDevice + "mserviceValue" + this.mService);

		// When the service is bound, this makes sure the heartbeat runs and returns the service's
		// connect result. Otherwise it arms the 8 s timeout and returns false, and the heartbeat
		// starts later from onServiceConnected.
		if (mService != null) {
			if(!bSchedule){
			this.startSchedule();
			}
			return this.mService.connect(address);
		}
		if(connectrequest){
		handler.sendEmptyMessageDelayed(1, 8000); // 8秒超时
		}
		return false;
	}

	/**
	 * 开启定时连接
	 */
	public void startSchedule() {

		// Cancels any earlier timer so that only one heartbeat runs at a time.
		if (timer != null) {
			timer.cancel();
			task.cancel();
		}
		try {
			olddate = sDateFormat.parse("1970-01-01 08:00:00");
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		logger.debug("bSchedule111=" + bSchedule);

		timer = new Timer();
		task = new TimerTask() {

			public void run() {
				// 心跳检测连接状态
				logger.debug("timer2222");
				try {
					newdate = new Date();
					// 如果超过心跳时间，判断连接情况
					if (newdate.getTime() - olddate.getTime() > 1000 * HEART_BEAT) {
						if (mService != null) {
							olddate = newdate; // 记录进行连接时间
							if (isConnected()) { // 连接成功，不需要心跳检测，直接关闭定时器，节省手机的电池消耗
								stopSchedule();
							} else {
								/** 开始连接 */

								logger.debug("mState=" + mState);
								logger.debug("checkBTisOpen=" + checkBTisOpen());
								logger.debug("deviceAddress_MAC=" + deviceAddress_MAC);
								// Reconnects only while disconnected, with the adapter enabled and
								// a stored address longer than 5 characters.
								if (mState == DravevikDevice.UART_PROFILE_DISCONNECTED && checkBTisOpen() && deviceAddress_MAC.length() > 5) {
									logger.debug("reconnection！");
									mService.connect(deviceAddress_MAC);
									connectcount++;	
									// On the tenth attempt it stops the heartbeat and reports
									// DisConnect through onConnected.
									if(connectcount >=10){
										connectcount = 0 ;
										// 重连十次未果，停止自动连接
										stopSchedule();
										if (dravevikDeviceDelegate != null) {	
											dravevikDeviceDelegate.onConnected(DelegateErrCode.getMessage(DelegateErrCode.DisConnect.getCode()));
										}
									}
								}
							}
						} else {
							// With no service, olddate is reset so the next tick repeats the check
							// instead of waiting another interval.
							olddate = sDateFormat.parse("1970-01-01 08:00:00");
						}
					}
				} catch (Exception e) {
					logger.debug("TimerTask Exception:" + e.getMessage());
				}
			}
		};
		// The first tick comes after 1 s, and later ticks every 5 s.
		timer.schedule(task, 1000, 5000);
		bSchedule = true;
	}

	/**
	 * 关闭定时连接
	 */
	public void stopSchedule() {
		if (timer != null) {
			timer.cancel();
			task.cancel();
		}
		bSchedule = false;
	}

	/**
	 * 开启接收超时检测
	 */
	public void sendListening() {
		// Each call resets the flag, cancels the previous task and creates a new Timer thread
		// holding a single 15 s task.
		bRevflag = false;
		if (timer1 != null) {
			task1.cancel();
		}
		if (task1 != null) {
			task1.cancel();
		}
		timer1 = new Timer();
		task1 = new TimerTask() {

			public void run() {
				// 接收超时检测
				Looper.prepare();
				try {
					if (!bRevflag) { // 如果没有收到退出标志则进行判断
						// 检测超时
						if (dravevikDeviceDelegate != null) {
							// CFCA devices get the two-argument callback, and other types get the
							// three-argument form with id 0xFF.
							if (UartService.deviceType == DeviceType.CFCA) {
								dravevikDeviceDelegate.onReceived(null, DelegateErrCode.getMessage(DelegateErrCode.RevTimeOut.getCode()));
							} else {
								dravevikDeviceDelegate.onReceived((byte) 0xFF, null, DelegateErrCode.getMessage(DelegateErrCode.RevTimeOut.getCode()));
							}
						}
						logger.debug("rev_timeout");
					}

				} catch (Exception e) {
					logger.debug("TimerTask Exception:" + e.getMessage());
				}
				// quitSafely is called before loop, so loop returns immediately and the task ends.
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		};
		if (!bRevflag) {
			timer1.schedule(task1, 15 * 1000);
		}
	}

	/**
	 * 停止发送前接收超时检测
	 */
	public void stopsendListening() {
		bRevflag = true;
		if (timer1 != null) {
			timer1.cancel();
		}
		if (task1 != null) {
			task1.cancel();
		}
		logger.debug("stopListening");
	}

	/**
	 * check if the bluetooth is open
	 * 
	 * @return
	 */
	public boolean checkBTisOpen() {
		// Needs setContext first, since the BluetoothManager is looked up through the stored
		// context.
		mBtAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();

		if (mBtAdapter == null) {
			// Bluetooth is not available
			return false;
		}

		if (!mBtAdapter.isEnabled()) {
			// Bluetooth is not enabled :)
			return false;
		}
		return true;
	}

	/**
	 * send
	 * 
	 * @param data
	 */
	private void send(byte[] data) {
		logger.debug("send2");
		// Writes only while connected; otherwise each frame reports DisConnect through onConnected
		// instead of being sent.
		if (mState == 20) {
			this.mService.writeRXCharacteristic(data);
			String strvalue = Utils.bytetohex(data);
			logger.debug("sending=" + strvalue);
		} else {
			if (this.dravevikDeviceDelegate != null) {
				this.dravevikDeviceDelegate.onConnected(DelegateErrCode.getMessage(DelegateErrCode.DisConnect.getCode()));
			}
		}
	}

	/**
	 * send
	 * 
	 * @param data
	 */

	public void sendData(byte[] data) {
		logger.debug("send1");
		if (data == null) {
			return;
		}

		// CFCA payloads are always framed with id 0xC1. For other types, up to 19 bytes go out
		// raw; a longer array uses byte 0 as the package id, drops bytes 1 and 2, and frames the
		// rest. For example, 25 bytes give 22 payload bytes in frames of 16 and 6.
		if (UartService.deviceType == DeviceType.CFCA) {
			sendData_Package((byte) 0xC1, data);
		} else {
			// 数据长度是否小于等于单包长度
			if (data.length <= 19) {
				sendListening(); // 启动发送超时检测
				send(data);
			} else { // 超出包容纳，进行拆包发送

				byte[] datas_noid = new byte[data.length - 3];
				System.arraycopy(data, 3, datas_noid, 0, datas_noid.length);
				sendData_Package(data[0], datas_noid);
			}
		}
	}

	/**
	 * send data
	 * 
	 * @param packageId
	 * @param data
	 */

	public void sendData_Package(byte packageId, byte[] data) {

		if (data == null) {
			return;
		}

		logger.debug("sendlength=" + data.length + "");

		// 启动发送超时检测
		sendListening();

		// 一卡通的D1报文按长度字段截取后发送
		if (UartService.deviceType == DeviceType.CITYCARD && (packageId & 0xFF) == 209 && data.length > 5 && (data[4] & 0xFF) + 5 < data.length) {
			byte[] datas_1 = new byte[(data[4] & 0xFF) + 5];
			System.arraycopy(data, 0, datas_1, 0, datas_1.length);
			if (datas_1.length <= 16) {
				// Index 0x41 means sequence 1 with bit 0x40 marking the last frame.
				byte[] package_datas = DeviceProtocol.package_Data(packageId, 0x41, datas_1);
				send(package_datas);
			} else {
				// Full frames are numbered 1 to count, and the remainder goes in frame (count + 1)
				// | 0x40. For example, 40 bytes give count 2, two 16-byte frames and a final 0x43
				// frame of 8 bytes. With 32 bytes, the 0x43 frame carries 0 bytes.
				int count = datas_1.length / 16;
				for (int i = 0; i < count; i++) {
					int index = i + 1;
					byte[] zz_data = new byte[16];
					System.arraycopy(datas_1, i * 16, zz_data, 0, zz_data.length);
					byte[] package_datas = DeviceProtocol.package_Data(packageId, index, zz_data);
					send(package_datas);
					try {
						// The calling thread sleeps 50 ms after every fourth frame and 10 ms after
						// the others.
						if (index % 4 == 0) {
							Thread.sleep(50);
						} else {
							Thread.sleep(10);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
				byte[] zz_data = new byte[datas_1.length % 16];
				System.arraycopy(datas_1, count * 16, zz_data, 0, zz_data.length);
				byte[] package_datas = DeviceProtocol.package_Data(packageId, (count + 1) | 0x40, zz_data);
				send(package_datas);
			}
		} else {

			// 数据长度是否小于等于包容纳长度
			if (data.length <= 16) {
				byte[] package_datas = DeviceProtocol.package_Data(packageId, 0x41, data);
				send(package_datas);
			}

			else { // 超出当前包容量，超出部分，需要进行发包
				int count = data.length / 16;
				for (int i = 0; i < count; i++) {
					int index = i + 1;

					byte[] zz_data = new byte[16];
					System.arraycopy(data, i * 16, zz_data, 0, zz_data.length);
					byte[] package_datas = DeviceProtocol.package_Data(packageId, index, zz_data);
					send(package_datas);
					try {
						if (index % 4 == 0) {
							Thread.sleep(50);
						} else {
							Thread.sleep(10);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				byte[] zz_data = new byte[data.length % 16];
				System.arraycopy(data, count * 16, zz_data, 0, zz_data.length);
				byte[] package_datas = DeviceProtocol.package_Data(packageId, (count + 1) | 0x40, zz_data);
				send(package_datas);
			}
		}

	}

	/**
	 * 断开连接
	 */
	public void disconnect() {
		// Only the state, the service and the delegate are touched here; the heartbeat timer, if
		// it is running, keeps going.
		mState = UART_PROFILE_DISCONNECTED;
		mService.close();
		if (dravevikDeviceDelegate != null) {
			dravevikDeviceDelegate.onDisconnected(DelegateErrCode.getMessage(DelegateErrCode.DisConnect.getCode()));
		}
	}

	/**
	 * Clears the address so the receiver ignores broadcasts, resets deviceType to Health, removes
	 * the receiver and swallows the exception if it was not registered, stops the heartbeat and
	 * the service, and unbinds only when a bind succeeded and is still live.
	 */
	public void unregister() {
		logger.debug("unregister1");
		deviceAddress_MAC = "";
		// Cancellation service
		UartService.deviceType = DeviceType.Health;
		try {
			LocalBroadcastManager.getInstance(this.context).unregisterReceiver(UARTStatusChangeReceiver);
		} catch (Exception ignore) {
			logger.debug(ignore.toString());
		}
		stopSchedule(); // 关闭心跳
		mState = UART_PROFILE_DISCONNECTED;

		if (mService != null) {
			mService.stopSelf();
		}
		mService = null;

		if (isBind && bound) {
			logger.debug("unregister2");
			bound = false;
			attemptingToBind = false;
			this.context.unbindService(mServiceConnection);
		}
		logger.debug("unregister3");
	}

	/**
	 * Reports RevStepError to the delegate and restarts reassembly at sequence 1 with an empty
	 * buffer.
	 */
	private void rev_error() {
		logger.debug("rev_error");
		if (dravevikDeviceDelegate != null) {
			if (UartService.deviceType == DeviceType.CFCA) {
				dravevikDeviceDelegate.onReceived(null, DelegateErrCode.getMessage(DelegateErrCode.RevStepError.getCode()));
			} else {
				dravevikDeviceDelegate.onReceived(id, null, DelegateErrCode.getMessage(DelegateErrCode.RevStepError.getCode()));
			}

		}
		data_sequence = 1; // 序列
		record_len = 0; // 接收数据长度
	}

	private void analytic_data(byte[] datas) {
		logger.debug("[length]: " + datas.length);

		// check_package_Data returns null for a frame it rejects, which leads to rev_error.
		DeviceProtocolEntity entity = DeviceProtocol.check_package_Data(datas);
		if (entity != null) {
			idback = id; // 备份最后一个ID
			id = entity.getId();

			// 如果上一次与第一次的ID 不相同，则重新组包
			if (id != idback) {
				data_sequence = 1; // 序列
				record_len = 0; // 接收数据长度
			}

			byte cmd = entity.getCmd();
			// Concatenating with "" turns a null payload into the string "null", which the check
			// below treats as empty.
			String rev_datas = entity.getData() + "";
			logger.debug("[ID]: " + Integer.toHexString(id & 0xFF));
			logger.debug("[CMD]: " + Integer.toHexString(cmd & 0xFF));
			logger.debug("[DATA]: " + rev_datas);
			// 空数据报文
			if (rev_datas.equals("null") || rev_datas.length() == 0) {
				data_sequence = 1; // 序列
				record_len = 0; // 接收数据长度
				if (dravevikDeviceDelegate != null) {
					if (UartService.deviceType == DeviceType.CFCA) {
						dravevikDeviceDelegate.onReceived(null, null);
					} else {
						dravevikDeviceDelegate.onReceived(id, null, null);
					}

				}
			} else {

				byte[] hex_data = Utils.stringToByte(rev_datas);
				// When bit 0x40 is clear, the frame is an intermediate one. It is accepted only if
				// it holds exactly 16 bytes and its low six bits equal data_sequence; an
				// intermediate frame of any other length is dropped without a callback.
				int vv = cmd & 0x40;
				if (vv == 0) {
					if (hex_data.length == 16) { // 如果是16，
						logger.debug("revdata：" + data_sequence);
						// For example, after frames 1 and 2, data_sequence is 3 and record_len is
						// 32.
						if ((cmd & 0x3f) == data_sequence && record_len + hex_data.length <= record.length) { // 判断包序是否对上，如果对上则填入数据缓存
							data_sequence++;
							System.arraycopy(hex_data, 0, record, record_len, hex_data.length);
							record_len = record_len + hex_data.length;
						} else { // 如果包序没对上则重新接收
							rev_error();
						}
					}
				} else { // 最后一包
					// The last frame must carry the expected number too. For example, frames 1, 2
					// and 0x43 with 16, 16 and 5 bytes deliver 37 bytes and then reset the state.
					if ((cmd & 0x3f) == data_sequence && record_len + hex_data.length <= record.length) {
						logger.debug("lastdata：" + data_sequence);
						System.arraycopy(hex_data, 0, record, record_len, hex_data.length);
						record_len = record_len + hex_data.length;
						byte[] result = new byte[record_len];
						System.arraycopy(record, 0, result, 0, result.length);
						if (dravevikDeviceDelegate != null) {
							logger.debug("onReceived");

							if (UartService.deviceType == DeviceType.CFCA) {
								dravevikDeviceDelegate.onReceived(result, null);
							} else {
								dravevikDeviceDelegate.onReceived(id, result, null);
							}

						} else {
							logger.debug("slpayDeviceDelegate33333333333333333333");
						}

						data_sequence = 1; // 序列
						record_len = 0; // 接收数据长度
					} else {
						rev_error();
					}
				}
			}

		} else {
			rev_error();
		}
	}
}
