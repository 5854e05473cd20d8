/*
 * Singleton binder that takes result callbacks from a remote service and hands them to threads
 * waiting for them. Every callback writes into the one shared ClientRes while holding the mute
 * monitor and then calls notifyAll. A caller is expected to wait on getMute() and read getRes()
 * once it is woken. clearRes puts id, state and data back to their starting values before the next
 * exchange.
 */
package com.garbebex.sharkey.aidl;

import android.os.RemoteException;

import com.evvonix.rechargelibrary.util.LNTReData;
import com.garbebex.sharkey.utils.HexSupport;

public class ClientAIDLBinder extends ClientAIDL.Stub{
	/**
	 * Monitor shared by waiting callers and by the binder callback threads; each callback updates
	 * clientRes only inside a block on this object.
	 */
	private Object mute;
	/**
	 * Created eagerly when the class loads, so every user shares the same binder and the same
	 * result slot.
	 */
	private static ClientAIDLBinder clientAIDLBinder = new ClientAIDLBinder();

	/**
	 * Single result slot that each callback overwrites, so it only ever holds the most recent
	 * response.
	 */
	private ClientRes clientRes = new ClientRes();

	private  ClientAIDLBinder() {
		mute = new Object();
	}

	public static ClientAIDLBinder getSingleIns() {
		return clientAIDLBinder;
	}

	public  Object getMute() {
		return mute;
	}
	
	/**
	 * Resets id to INIT_ID, state to false and data to null; obj keeps its last value, and this
	 * runs without taking mute.
	 */
	public void clearRes() {
		clientRes.setId(ClientRes.INIT_ID);
		clientRes.setState(false);
		clientRes.setResponseData(null);
	}
	
	public ClientRes getRes() {
		return clientRes;
	}

	public class ClientRes {
		/**
		 * Evaluates to -4096; clearRes stores it as the id until a callback sets a real one.
		 */
		public static final int INIT_ID = -1 << 12;
		private int id;//标识是指令
		// 标识返回结果
		private boolean state;
		// 返回的对象
		private Object obj;
		// 标识返回的具体信息
		private byte[] responseData;

		public ClientRes() {
			
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public boolean getState() {
			return state;
		}

		public void setState(boolean state) {
			this.state = state;
		}

		public byte[] getResponseData() {
			return responseData;
		}

		public void setResponseData(byte[] responseData) {
			this.responseData = responseData;
		}

		public Object getObj() {
			return obj;
		}

		public void setObj(Object obj) {
			this.obj = obj;
		}
	}

	@Override
	public void onDeviceStateUpdate(boolean pbPairStatus) throws RemoteException {
		// Only a true pair status is stored and signalled; a false update is logged nowhere and
		// wakes no waiter.
		if (pbPairStatus) {
			LNTReData.LntLog("onDeviceStateUpdate state:", "" + pbPairStatus);

			if(mute != null) {
				synchronized(mute) {
					clientRes.setState(pbPairStatus);
					mute.notifyAll();
				}
			}
		}
	}

	@Override
	public void onTransactionDataResponse(int puiIndex, byte[] pbBufDataIn, boolean pbBufDataInStatus) throws RemoteException {
		// Reads pbBufDataIn.length before anything is stored, so the buffer must be non-null.
		LNTReData.LntLog("客户端接收到服务端的数据:", pbBufDataIn.length + ",id:" + puiIndex + ",responseState:"
				+ pbBufDataInStatus);

		LNTReData.LntLog("receive data：", ""+HexSupport.toHexFromBytes(pbBufDataIn));

		if (mute != null) {
			synchronized (mute) {
				// Id, data and state are set together under the lock, so a waiter woken by
				// notifyAll sees all three from the same callback.
				clientRes.setId(puiIndex);
				clientRes.setResponseData(pbBufDataIn);
				clientRes.setState(pbBufDataInStatus);
				mute.notifyAll();
			}
		}
	}

	@Override
	public void OnOpenChannelState(int puiStatusIndex, boolean pbBufDataIn) throws RemoteException {
		LNTReData.LntLog("", "OnOpenChannelState");
		LNTReData.LntLog("", "OnOpenChannelState, id:{}, state:{}"+ puiStatusIndex + pbBufDataIn);

		if (mute != null) {
			synchronized (mute) {
				// Sets only id and state, so responseData from an earlier exchange stays in the
				// slot.
				clientRes.setId(puiStatusIndex);
				clientRes.setState(pbBufDataIn);
				mute.notifyAll();
			}
		}
	}

	@Override
	public void OnCloseChannelState(int puiStatusIndex, boolean pbBufDataIn)
			throws RemoteException {
		LNTReData.LntLog("", "OnCloseChannelState");
		LNTReData.LntLog("", "OnCloseChannelState, id:{}, state:{}"+ puiStatusIndex + pbBufDataIn);

		if (mute != null) {
			synchronized (mute) {
				clientRes.setId(puiStatusIndex);
				clientRes.setState(pbBufDataIn);
				mute.notifyAll();
			}
		}
	}

	/**
	 * No-op: device-information callbacks leave the result slot and waiters untouched.
	 */
	@Override
	public void OnDeviceInformationReady(boolean pbBufDataIn) throws RemoteException {
	}

	@Override
	public void OnReceiveElectricQuantity(int pbBufDataIn) throws RemoteException {
		LNTReData.LntLog("OnReceiveElectricQuantity, electricQuantity:{}", ""+pbBufDataIn);

		if (mute != null) {
			synchronized (mute) {
				// The id is fixed at 1 and the quantity is boxed into obj as an Integer; state and
				// responseData keep their old values.
				clientRes.setId(1);//默认给个1
				clientRes.setObj(pbBufDataIn);
				mute.notifyAll();
			}
		}
	}
}
