/*
 * Turns serial exchanges with the card module into blocking calls for version query, card read,
 * pre-consume, consume and unfinished-deal handling. Each command clears its result field and pm
 * under key, sends a command code and body, then waits up to waitTimeOut on key. onDataReceived
 * parses the reply under the same lock, sets pm and the matching result, and notifies. The caller
 * then throws ModuleTimeOutException if both are still null, returns a clone of the parsed result,
 * or builds an empty result carrying pm's code and message.
 */
package com.raldetix.module;

import android.os.Bundle;

import com.raldetix.app.util.SdkLog;
import com.raldetix.exception.ModuleTimeOutException;
import com.raldetix.exception.UnKnownParameterException;
import com.raldetix.protocol.CardReadInfo;
import com.raldetix.protocol.ConsumeReceInfo;
import com.raldetix.protocol.ModuleVersion;
import com.raldetix.protocol.PreConsumeReceInfo;
import com.raldetix.protocol.PreConsumeSendInfo;
import com.raldetix.protocol.ProtocolMessage;
import com.raldetix.util.ParameterValues;
import com.raldetix.util.ProtocolEnum;
import com.raldetix.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Module Base Activity.
 */
public abstract class LntBaseProtocolActivity extends LntSerialPortActivity{

    private static final String TAG = "LntBaseProtocolActivity";

    /**
     * Monitor shared by the command methods and onDataReceived. The result fields and pm below are
     * read and written only while it is held.
     */
    private final Object key = new Object();
    /**
     * One second per command, measured by a single wait. A late reply still updates pm and its
     * result field, which the next command of that kind resets before sending.
     */
    private final long waitTimeOut = 1000L;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
    protected AnalyzeService analyzeService;

    private ModuleVersion moduleVersion ;
    private CardReadInfo cardReadInfo;
    private PreConsumeSendInfo preConsumeSendInfo;
    private PreConsumeReceInfo preConsumeReceInfo;
    private ConsumeReceInfo consumeReceInfo;
    /**
     * Status of the latest reply, set by every reply, so a null pm after the wait means nothing
     * arrived.
     */
    private ProtocolMessage pm;

    public LntBaseProtocolActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

     @Override
     protected void onCreate(Bundle savedInstanceState, String port, int speed){
        super.onCreate(savedInstanceState,port,speed);
        // analyzeService is created only in this overload, and onDataReceived needs it to parse
        // replies.
        analyzeService = new AnalyzeService();
     }
	/**
	 * Get the version number of the remote module.
	 * @return
	 */
    protected synchronized ModuleVersion getVersion(){
		// Sends command 60 with an empty body. The method lock on this serializes callers, while
		// wait releases only key, so onDataReceived can still enter by locking key alone.
		SdkLog.d(TAG, "getVersion() execute");
	        synchronized(key){
	        	moduleVersion = null;
	        	pm = null;
	        	/*版本查询*/
	        	String commandCode = "60";
	        	String errorCode = "";
		    	sendContentHexString(commandCode,errorCode);
		        try {
		            key.wait(waitTimeOut);
		        } catch (InterruptedException e) {
		            e.printStackTrace();
		        }
		        // An error reply leaves moduleVersion null, so the returned object carries only
		        // pm's code and message.
		        if(moduleVersion==null&&pm==null){
		        	throw new ModuleTimeOutException("lnt module time out");
		        }
		        if(moduleVersion!=null){
		        	return moduleVersion.clone();
		        }else{
		        	moduleVersion = new ModuleVersion();
			       	moduleVersion.setCode(pm.getCode());
			    	moduleVersion.setMessage(pm.getMessage());
		        }
		        return moduleVersion.clone();
	        }
	    }
	    
	    /**
	     * Get the card reader information.
	     * @return
	     */
	    protected synchronized CardReadInfo readCard(){
	    	// Sends B4 with an empty body, and analyzeCardReadInfo parses the reply body.
	    	SdkLog.d(TAG, "readCard() execute");
	        synchronized(key){
	        	cardReadInfo= null;
	        	pm = null;
	        	/*读卡*/
	        	String commandCode = "B4";
	        	String errorCode = "";
		    	sendContentHexString(commandCode,errorCode);
		        try {
		            key.wait(waitTimeOut);
		        } catch (InterruptedException e) {
		            e.printStackTrace();
		        }
		        if(cardReadInfo==null&&pm==null){
		        	throw new ModuleTimeOutException("lnt module time out");
		        }
		        if(cardReadInfo!=null){
		        	return cardReadInfo.clone();
		        }else{
		        	cardReadInfo = new CardReadInfo();
			       	cardReadInfo.setCode(pm.getCode());
			    	cardReadInfo.setMessage(pm.getMessage());
		        }
		        return cardReadInfo.clone();
	        }
	    }
	    
	    /**
	     * pre-consumption: Read the current contents of the card.
	     *
	     * @param amount  the expense amount
	     * @param useOffLine Whether or not to enable offline transactions
	     * @param limitMonths Limit failed transaction periods    /month
	     * @param tranTypeCode attach transaction type code
	     * @return PreConsumeReceInfo
	     */
	    protected synchronized PreConsumeReceInfo preConsume(int amount,boolean useOffLine,int limitMonths,String tranTypeCode){
	    	SdkLog.d(TAG, "preConsume() execute");
	        synchronized(key){
	        	// Arguments are checked before anything is sent, and tranTypeCode must have an
	        	// "attach_tran_type_" entry.
	        	if(amount<1||amount>99999){
	        		throw new UnKnownParameterException("amount must be between 1 to 99999");
	        	}
	        	if(limitMonths<1||limitMonths>99){
	        		throw new UnKnownParameterException("limitMonths must be between 1 to 99");
	        	}
	        	String checkTrantype = ParameterValues.getString("attach_tran_type_"+tranTypeCode);
	        	if(checkTrantype==null){
	        		throw new UnKnownParameterException("the tranTypeCode "+tranTypeCode+" does not exist");
	        	}
	        	String useOffLinePeriod;
	        	if(useOffLine){
	        		useOffLinePeriod = "01";
	        	}else{
	        		useOffLinePeriod = "00";
	        	}
	        	// limitMonths becomes two decimal digits, e.g. 3 gives "03" and 12 stays "12".
	        	String off = String.valueOf(limitMonths);
	        	String offLinePeriod = off;
	        	if(limitMonths<10){
	        		offLinePeriod = "0"+off;
	        	}
	        	
	        	preConsumeSendInfo = new PreConsumeSendInfo();
	        	// The amount is sent as hex padded with "0" to 8 characters, e.g. 150 is "96"
	        	// before padding. The receivable and transaction amounts are the same value.
	        	String tranAmt = Integer.toHexString(amount);
	        	tranAmt = StringUtil.formatStringLengthAddHead(tranAmt, 8, "0");
	        	// The yyyyMMddHHmmss text splits into an 8-character date and a 6-character time.
	        	String date = sdf.format(new Date());
	        	preConsumeSendInfo.setReceivableAmt(tranAmt);
	        	preConsumeSendInfo.setTranAmt(tranAmt);
	        	preConsumeSendInfo.setTranDate(date.substring(0, 8));
	        	preConsumeSendInfo.setTranTime(date.substring(8));
	        	preConsumeSendInfo.setUseOffLinePeriod(useOffLinePeriod);
	        	preConsumeSendInfo.setOffLinePeriod(offLinePeriod);
	        	preConsumeSendInfo.setAttachTranType(tranTypeCode);
	 
	        	preConsumeReceInfo = null;
	        	pm = null;
	        	/*M1、CPU钱包消费预处理*/
	        	String commandCode = "B5";
	        	sendContentHexString(commandCode,preConsumeSendInfo.toString());
		        try {
		            key.wait(waitTimeOut);
		        } catch (InterruptedException e) {
		            e.printStackTrace();
		        }
		        if(preConsumeReceInfo==null&&pm==null){
		        	throw new ModuleTimeOutException("lnt module time out");
		        }
				// Unlike getVersion and readCard, a parsed result here also takes pm's code and
				// message. pm is not null here because onDataReceived sets pm before it sets any
				// result.
				if(preConsumeReceInfo!=null){
					preConsumeReceInfo.setCode(pm.getCode());
					preConsumeReceInfo.setMessage(pm.getMessage());
		        	return preConsumeReceInfo.clone();
		        }else{
		        	preConsumeReceInfo = new PreConsumeReceInfo();
			       	preConsumeReceInfo.setCode(pm.getCode());
			    	preConsumeReceInfo.setMessage(pm.getMessage());
		        }
		        return preConsumeReceInfo.clone();
	        }
	    }
	    
	    /**
	     * consumption
	     * @return ConsumeReceInfo
	     */
	    protected synchronized ConsumeReceInfo consume(){
	    	SdkLog.d(TAG, "consume() execute");
	        synchronized(key){
	        	consumeReceInfo = null;
	        	pm = null;
	        	// B6 sends an empty body, and its whole reply body becomes the TAC.
	        	String commandCode = "B6";	
	        	String errorCode = "";
		    	sendContentHexString(commandCode,errorCode);
		        try {
		            key.wait(waitTimeOut);
		        } catch (InterruptedException e) {
		            e.printStackTrace();
		        }
		        if(consumeReceInfo==null&&pm==null){
		        	throw new ModuleTimeOutException("lnt module time out");
		        }
		        if(consumeReceInfo!=null){
		        	consumeReceInfo.setCode(pm.getCode());
		        	consumeReceInfo.setMessage(pm.getMessage());
		        	return consumeReceInfo.clone();
		        }else{
		        	consumeReceInfo = new ConsumeReceInfo();
			       	consumeReceInfo.setCode(pm.getCode());
			    	consumeReceInfo.setMessage(pm.getMessage());
		        }
		        return consumeReceInfo.clone();
	        }
	        
	    }
	    
	    /**
	     * Processing an unfinished transaction.
	     * 
	     * @param sendData
	     * @return ConsumeReceInfo
	     */
	    protected synchronized ConsumeReceInfo unCompleteDeal(String sendData){
	    	SdkLog.d(TAG, "unCompleteDeal() execute");
	        synchronized(key){
	        	// sendData goes out unchanged as the B7 body. The reply is handled like consume,
	        	// but a parsed result does not take pm's code and message.
	        	consumeReceInfo = null;
	        	pm = null;
	        	String commandCode = "B7";	
	        	sendContentHexString(commandCode,sendData);
		        try {
		            key.wait(waitTimeOut);
		        } catch (InterruptedException e) {
		            e.printStackTrace();
		        }
		        if(consumeReceInfo==null&&pm==null){
		        	throw new ModuleTimeOutException("lnt module time out");
		        }
		        if(consumeReceInfo!=null){
		        	return consumeReceInfo.clone();
		        }else{
		        	consumeReceInfo = new ConsumeReceInfo();
			       	consumeReceInfo.setCode(pm.getCode());
			    	consumeReceInfo.setMessage(pm.getMessage());
		        }
		        return consumeReceInfo.clone();
	        }
	    }
	    

	    /**
	     * Handles one reply frame under key. Characters 4-6 are the command code, 6-8 the status,
	     * and the body runs from 8 to two characters before the end. The first four characters are
	     * unread, and a frame shorter than 10 characters throws from substring.
	     */
	    @Override
	    protected void onDataReceived(final String readTemp) {
	    	synchronized (key) {
	    		pm = null;
		    	String commandCode = readTemp.substring(4,6);
	            String errorCode = readTemp.substring(6,8);
	            String bodyCommand = readTemp.substring(8, readTemp.length()-2);
	            // A non-success status builds pm from the code and its "error_status_" lookup,
	            // which is null for an unlisted code.
	            if(!ProtocolEnum.SUECCESS_STATUS.getCode().equals(errorCode)){
	            	//已经判断出为错误的状态码
	            	SdkLog.d(TAG, "error status : "+errorCode);
	            	String kjmc = ParameterValues.getString("error_status_"+errorCode);
	            	pm = new ProtocolMessage(errorCode,kjmc);
	            }else{
	            	pm = new ProtocolMessage();
	            }
	            // Statuses other than success and retry B0 wake the caller at once with only pm
	            // set. A B0 reply keeps its error pm but is still parsed by command code. A
	            // command code matching no branch notifies nobody, so the caller waits out the
	            // timeout and returns a result built from pm.
	            if((!ProtocolEnum.SUECCESS_STATUS.getCode().equals(errorCode))&&(!ProtocolEnum.RETRY_STATUS_B0.getCode().equals(errorCode))){
	            	key.notify();
	            }else if(ProtocolEnum.COMMAND_VERSION.getCode().equals(commandCode)){
	        		SdkLog.d(TAG, "getVersion() return");
	        		moduleVersion = analyzeService.analyzeModuleVersion(bodyCommand);
	        		key.notify();
	        		
	        	}else if(ProtocolEnum.COMMAND_READ_CARD.getCode().equals(commandCode)){
	        		SdkLog.d(TAG, "readCard() return");
	        		cardReadInfo = analyzeService.analyzeCardReadInfo(bodyCommand);
	        		key.notify();
	        	}else if(ProtocolEnum.COMMAND_PRE_CONSUME.getCode().equals(commandCode)){
	        		SdkLog.d(TAG, "preConsumeReceInfo() return");
	        		preConsumeReceInfo = analyzeService.analyzePreConsumeReceInfo(bodyCommand);
	        		key.notify();
	        	}else if(ProtocolEnum.COMMAND_CONSUME.getCode().equals(commandCode)){
	        		SdkLog.d(TAG, "consume() return");
	        		// Consume and unfinished-deal replies share consumeReceInfo, with the whole
	        		// body stored as the TAC.
	        		consumeReceInfo = new ConsumeReceInfo();
	        		consumeReceInfo.setTac(bodyCommand);
	        		key.notify();
	        	}else if(ProtocolEnum.COMMAND_UNCOMPLETE_DEAL.getCode().equals(commandCode)){
	        		SdkLog.d(TAG, "unCompleteDeal() return");
	        		consumeReceInfo = new ConsumeReceInfo();
	        		consumeReceInfo.setTac(bodyCommand);
	        		key.notify();
	        	}
			}
	    }


}
