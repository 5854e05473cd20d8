/*
 * Queues outgoing writes, each naming a service UUID, a characteristic UUID and a byte array, and
 * sends one job at a time in chunks of at most 20 bytes. pushData runs on a single worker thread
 * that puts the job into a bounded queue and calls sendData, which starts a job only when none is
 * active. m_objData stays set after the last chunk is written, so the next job waits until
 * cleanResp clears the state and calls nextData. continueSend writes the remaining chunks of the
 * active job. Reply bytes go to the active job, or to m_arrResp when there is none.
 */
package cn.com.cylalix.bleservice;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import cn.com.cylalix.bleservice.consts.CommonConst;
import cn.com.cylalix.bleservice.entities.WorkDataEntity;
import cn.com.cylalix.bleservice.utils.ConvertUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 进行相关方法实现,但这里不做最终业务处理
 * 
 */
public class BleDataController {
	
	private static final String TAG = "BleDataController";

	private static final int MAX_LENGTH = 20;

	/**
	 * Queue capacity; once 20 jobs wait, put blocks the worker thread and so delays every later
	 * pushData task.
	 */
	private static int QUEUE_SIZE = 20;
	
	private BluetoothGatt m_gattBle = null;

	/**
	 * Job being sent or awaiting its reply; while non-null, sendData and nextData start no other
	 * job.
	 */
	private WorkDataEntity m_objData = null;
	
	private List<byte[]> m_lstData = null;

	private byte[] m_arrResp = null;

	private BlockingQueue<WorkDataEntity> m_bqData = null;
	
	private ExecutorService m_esThread = null;

	protected BleDataController(BluetoothGatt gatt) {
		// One worker runs pushData tasks in submission order, so jobs enter the queue in the order
		// they were pushed.
		m_esThread = Executors.newSingleThreadExecutor();
		this.m_gattBle = gatt;
		m_bqData = new ArrayBlockingQueue<WorkDataEntity>(QUEUE_SIZE);
	}
	
	protected void destory(){
		if(m_esThread != null){
			m_esThread.shutdown();
			m_esThread = null;
		}
	}

	/**
	 * 类似入队等操作
	 * 
	 * @param srv
	 * @param wri
	 * @param data
	 */
	protected void pushData(final String srv, final String wri, final byte[] data) {
		m_esThread.submit(new Runnable() {
			
			@Override
			public void run() {
				Log.e("pushdata:",srv+"---"+wri+"---"+ConvertUtil.bytesToHex(data));
				WorkDataEntity obj = new WorkDataEntity();
				obj.setSvr(srv);
				obj.setWri(wri);
				obj.setData(data);
				try {
					m_bqData.put(obj);
					sendData();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
	}

	protected WorkDataEntity popData(){
		WorkDataEntity obj = null;
		try {
			// take blocks while the queue is empty; both callers check the size first.
			obj = m_bqData.take();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	/**
	 * 对数据进行分包处理
	 * 
	 * @param data
	 * @return
	 */
	private List<byte[]> splitData(byte[] data) {
		int len = data.length;
		int l = len / MAX_LENGTH;
		List<byte[]> lst = new ArrayList<byte[]>();
		for (int i = 0; i < l; i++) {
			lst.add(Arrays.copyOfRange(data, i * MAX_LENGTH, (i + 1)
					* MAX_LENGTH));
		}
		if (len % MAX_LENGTH > 0) {//若len=20,进入不了该分支
			lst.add(Arrays.copyOfRange(data, l * MAX_LENGTH, len));
		}
		return lst;
	}

	/**
	 * Readies work for nextData: false while a job is active or nothing is queued, otherwise pops
	 * and splits a job when no chunks are left over.
	 */
	private boolean hasQueueData(){
		if(m_objData != null){
			return false;
		}
		if(m_lstData == null || m_lstData.size() == 0){
			if(m_bqData == null || m_bqData .size() == 0){
				return false;
			}else{
				m_objData = popData();
				if(m_objData != null){
					m_lstData = splitData(m_objData.getData());
				}
			}
		}
		return true;
	}
	/**
	 * 实际业务处理
	 */
	private synchronized void sendData() {
		// A transfer is in progress, so the newly queued job stays queued until cleanResp calls
		// nextData.
		if(m_lstData != null && m_lstData.size() != 0){
			return ;
		}
		if(m_objData != null){
			return;
		}

		if(m_bqData == null || m_bqData.size() <= 0){
			Log.e(TAG, "bqData is null");
		}else{
			m_objData = popData();
			if(m_objData != null){
				m_lstData = splitData(m_objData.getData());
			}
		}
		continueSend();
	}

	/**
	 * 若分包后,还有剩余数据,继续发送
	 */
	protected void continueSend() {
		if (m_lstData == null || m_lstData.size() == 0) {
			return;
		}
		writeCharacteristic();
	}

	protected synchronized void nextData(){
		if(!hasQueueData()){
			return;
		}
		writeCharacteristic();
	}
	/**
	 * 实际写数据
	 */
	private synchronized void writeCharacteristic() {
		if (m_gattBle == null) {
			Log.e(TAG, "gatt is null");
			return;
		}
		if(m_objData == null){
			Log.e(TAG, "m_objData is null");
			return;
		}
		Log.e("writeCharacteristic",m_objData.getWri()+"---"+ConvertUtil.bytesToHex(m_objData.getData()));
		
		BluetoothGattService service = m_gattBle.getService(UUID
				.fromString(m_objData.getSvr()));
		if (service != null) {
			BluetoothGattCharacteristic wri = service
					.getCharacteristic(UUID.fromString(m_objData.getWri()));
			if (wri == null) {
				Log.e(TAG, "wri is null");
				return;
			}
			if(m_lstData != null && m_lstData.size() >= 1){
				if(m_lstData.get(0) != null){
					wri.setValue(m_lstData.get(0));
				}
			}
			// All chunks but the last are written without response; the last keeps whatever write
			// type the characteristic already had.
			if (m_lstData.size() > 1) {
				wri.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
				m_lstData.remove(0);
			} else {
				m_lstData.clear();
			}
			m_gattBle.writeCharacteristic(wri);
		} else {
			Log.e(TAG, "service is not find");
		}
	}

	/**
	 * 设置应答
	 * 
	 * @param val
	 */
	protected synchronized void setResp(byte[] val) {
		byte[] tmp = Arrays.copyOfRange(val, 0, val.length);
		// While a job is active its reply pieces accumulate; with none, only the latest piece is
		// kept.
		if(m_objData != null){
			m_objData.setResp_data(CommonConst.mergeData(m_objData.getResp_data(), tmp));
		}else{
			m_arrResp = tmp;
		}

	}

	/**
	 * 获取应答
	 * 
	 * @return
	 */
	protected synchronized byte[] getResp() {
		if(m_objData == null){
			return (m_arrResp != null ? m_arrResp : null);
		}
		return m_objData.getResp_data();
	}

	/**
	 * 清理应答
	 */
	protected synchronized void cleanResp() {
		// Ends the current job and starts the next queued one, so this call keeps the queue moving
		// after each reply.
		m_objData = null;
		m_lstData = null;
		m_arrResp = null;
		nextData();
	}

}
