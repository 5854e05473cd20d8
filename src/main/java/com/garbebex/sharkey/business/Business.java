/*
 * Entry point for the card service: one shared instance wraps an AIDL helper, a BLE channel and a
 * balance reader. getIns builds them in order on first call. The instance methods open, close,
 * switch or query the channel, or send APDUs over it. The static balance and battery methods use
 * the same static fields, so they need getIns to have run and serviceStop not to have run since.
 * serviceStop releases the helper and clears every static field, so the next getIns builds
 * everything again.
 */
package com.garbebex.sharkey.business;

import android.content.Context;
import android.os.RemoteException;

import com.evvonix.rechargelibrary.util.LNTReData;
import com.garbebex.sharkey.aidl.SharkeyAidlHelper;
import com.garbebex.sharkey.channel.AutoOpenClose;
import com.garbebex.sharkey.channel.BLEChannelImpl;
import com.garbebex.sharkey.channel.exception.ChannelBusyException;
import com.garbebex.sharkey.channel.exception.IllegalBLEStateException;

import java.util.Map;

/**
 * 商业应用入口
 *
 */
public class Business {
    /**
     * Private so that callers must go through getIns.
     */
    private Business(){
        
    }
    
    private Context context;
    private Business(Context context){
        this.context=context;
    }
    
    private static SharkeyAidlHelper sharkeyAidlHelper;
    private static BLEChannelImpl bleChannelImpl;
    
    private static IccBusinessLingnantongImpl businessWuHanImpl;
    
    private static Business business;
    
    /**
     * 获取入口单例
     * @param context android上下文
     * @return 商业应用入口Business
     */
    public static synchronized Business getIns(Context context){
        // getIns is synchronized on the class, so only one caller can build the parts. The context
        // passed on later calls is ignored while the instance exists.
        if (business==null) {
            // Order matters: the helper's service is initialised before the channel is built from
            // its ServService and client AIDL. The balance reader is then built on that same
            // channel.
            sharkeyAidlHelper=SharkeyAidlHelper.getIns(context);
            sharkeyAidlHelper.initService();
            bleChannelImpl=new BLEChannelImpl(sharkeyAidlHelper.getServService(),sharkeyAidlHelper.getClientAIDL());
            businessWuHanImpl=new IccBusinessLingnantongImpl(bleChannelImpl);
            business=new Business(context);
        }
        return business;
    }
    
    /**
     * 自动open,close相应函数
     * 
     * @param auc 所需逻辑实现类
     * 
     * @return 返回函数的执行结果
     * 
     * @throws ChannelBusyException 当前通道忙，可以通过调用Business.isChannelOpen来确认通道状态
     * @throws IllegalBLEStateException 蓝牙状态异常
     * @throws Exception 异常
     */
    public <T> T autoOpenClose(AutoOpenClose<T> auc) 
            throws ChannelBusyException,IllegalBLEStateException,Exception{
        return bleChannelImpl.autoOpenClose(auc);
    }
    
    /**
     * 返回通道状态，通过查询ServService获得
     * 
     * @return true-开启,false-关闭或查询异常
     */
    public boolean isChannelOpen() {
        try {
            return sharkeyAidlHelper.getServService().queryChannelState();
        }
        catch (RemoteException exc) {
            LNTReData.LntLog( "isChannelOpen exp!", "" + exc );
            LNTReData.LntLog( "isChannelOpen exp!", "" + exc );
            // A remote failure is reported as false, the same value as a closed channel.
            return false;
        }
    }
        
    /**
     * 切换到快通道
     * 
     * @return 是否切换成功
     * @throws Exception 传输数据异常
     */
    public boolean toFastChannel() throws Exception {
        // Unlike turnToFastChannel, this variant lets transfer exceptions reach the caller.
        return bleChannelImpl.turnToFastChannel();
    }
    
    /**
     * 取余额，单位分
     * 
     * @return 返回钱包余额，查询失败返回空串
     */
    public static String getLeftAmount(){
        return businessWuHanImpl.getBalanceFen();
    }
    
    /**
     * 取余额，单位元
     * 
     * @return 返回钱包余额，查询失败返回空串
     */
    public static String getWuhanWalletBalance(){
        return businessWuHanImpl.getBalance();
    }
    
    /**
     * 取当前电量
     * 
     * @return 成功返回电量,失败返回-1
     */
    public static int getElectricQuantity(){
      // -1 is returned when queryElectric throws anything, since the exception is swallowed.
      int result = -1;
      try {
        result = bleChannelImpl.queryElectric();
      } catch( Exception e ) {
      }
      
      return result;
    }
    
    /**
     * 在退出应用时，释放相应资源
     */
    public void serviceStop(){
        LNTReData.LntLog( "", "business releaseService" );
        // The helper is released before the fields are cleared. Once business is null, the next
        // getIns creates a new helper, channel and reader.
        sharkeyAidlHelper.releaseService();
        sharkeyAidlHelper=null;
        bleChannelImpl=null;
        LNTReData.LntLog( "", "db close" );
        businessWuHanImpl=null;
        LNTReData.LntLog( "", "set business null!" );
        business=null;
    }
    
    /**
     * apdu指令传输，此函数要求本地的蓝牙连接是状态open。
     * @param apdu 待发送的apdu指令
     * @return 成功返回apdu的响应，失败返回null
     */
    public byte[] transmit(byte[] apdu) {
        try {
            // Any exception from the channel becomes null, so a caller cannot tell a transfer
            // failure apart from other errors.
            return bleChannelImpl.transmit(apdu);
        }catch (Exception exc) {
            return null;
        }
    }
    
    /**
     * 切换到快通道
     * @return true 切换成功
     *         false 切换失败
     */
    public boolean turnToFastChannel(){
        try {
            return bleChannelImpl.turnToFastChannel();
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * 手动开启蓝牙通道
     * 
     * @return 是否开启成功
     */
    public boolean open(){
        try {
            return bleChannelImpl.open();
        } catch ( Exception exc ) {
            return false;
        }
    }
    
    /**
     * 手动关闭蓝牙通道
     * 
     * @return 是否成功
     */
    public boolean close(){
        try {
            return bleChannelImpl.close();
        } catch ( Exception exc ) {
            return false;
        }
    }
    
    /**
     * 获取蓝牙链接状态
     */
    public boolean bleState(){
        // The null check makes this return false after serviceStop instead of dereferencing the
        // cleared channel.
        return bleChannelImpl != null ? bleChannelImpl.queryBleState() : false;
    }
    
    /**
     * 获取设备信息
     * @return 设备信息，失败返回null
     */
    public Map getDeviceInformation() {
    	try {
    		// Any exception becomes null, the same as a failed query.
    		return bleChannelImpl.getDeviceInformation();
    	} catch( Exception exc ) {
    		return null;
    	}

    }
}
