/*
 * Stores consume records and unfinished transactions in preferences and calls three server
 * endpoints, each request signed with a double MD5 of the plain text plus urlKey. Consume records
 * go out through a SendThead that is started and not waited for; it pops one cached record and
 * puts it back on failure. Amount and blacklist checks start a worker thread, then poll its
 * running flag every 10 ms until the worker clears it or the configured timeout passes. The worker
 * hands its result back through a volatile field, and only the worker recorded as current under
 * the matching lock may write it.
 */
package com.raldetix.module;

import android.content.Context;

import com.raldetix.app.util.AppUtil;
import com.raldetix.app.util.SdkLog;
import com.raldetix.util.HttpTookit;
import com.raldetix.util.ParameterValues;
import com.raldetix.util.ServerRequestEnum;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class RecordService {

	private static final String TAG = "RecordService";
	
	private final String UNCOMPLETEINFO_KEY = "unCompleteInfo";
	private final String SUCCESS_CONSUME_KEY = "successConsume";
	
	private PreferenceService ps;
	
	// 本地最多保存几笔未完成交易
	private int unCompleteSaveRowLimt = 3;
	
	private String consumeRecordUrl;
	
	private String amountRequestUrl;
	
	private String blackCheckUrl;
	
	private int serverRequestTimeout; // 网络请求超时时间，毫秒
	
	private String urlKey;
	
	private final DecimalFormat df = new DecimalFormat("0"); 

	/**
	 * Result slot for requestAmountBySno; each call presets it to the fail code, and the worker
	 * writes it only through setAmount.
	 */
	private volatile int amount;
	
	/**
	 * Cleared by the current amount worker when it finishes, which ends the caller's polling loop
	 * early.
	 */
	private volatile boolean amountThreadRunning = false;
	
	private volatile boolean blackThreadRunning = false;
	
	/**
	 * Result slot for checkBlack; it follows the same preset-then-setBlackCheckCode rule as
	 * amount.
	 */
	private volatile int balckCheckCode;
	
	/**
	 * Guards amountWorker, and with it the writes to amount and amountThreadRunning, so a new
	 * call's reset cannot interleave with a worker's update.
	 */
	private final Object amountLock = new Object();
	
	private Thread amountWorker;
	
	private final Object blackLock = new Object();
	
	private Thread blackWorker;
	
	/**
	 * 构造方法
	 * @param context
	 */
	public RecordService(Context context){
		
		ps = new PreferenceService(context);
		
		// 本地最多保存几笔未完成交易
		this.unCompleteSaveRowLimt = ParameterValues.getInteger("uncomplete_upper_limit");
		this.consumeRecordUrl = ParameterValues.getString("consume_record_url");
		this.amountRequestUrl = ParameterValues.getString("amount_request_url");
		this.blackCheckUrl = ParameterValues.getString("black_check_url");
		// Integer.valueOf throws NumberFormatException on a non-numeric value, which ends the
		// constructor; the request methods divide this millisecond value by their 10 ms poll step.
		this.serverRequestTimeout = Integer.valueOf(ParameterValues.getString("module_server_request_timeout"));
		this.urlKey = ParameterValues.getString("url_key");
	}
	
	/**
	 * 保存成功未上传消费信息
	 * @param successConsumeInfo 成功未上传消费信息
	 */
	void saveSuccessConsumeInfo(String successConsumeInfo){
		SdkLog.d(TAG, "saveSuccessConsumeInfo() execute()");
		
		// 保存成功的消费信息
		ps.addArrayValue(SUCCESS_CONSUME_KEY, successConsumeInfo, -1);
		
	}
	
	/**
	 * 保存未完成信息
	 * @param unCompleteInfo 未完成信息
	 */
	void saveUnCompleteInfo(String unCompleteInfo){
		SdkLog.d(TAG, "saveUnCompleteInfo() execute()");
		
		// 保存未完成信息
		ps.addArrayValue(UNCOMPLETEINFO_KEY, unCompleteInfo, unCompleteSaveRowLimt);
		
	}
	
	/**
	 * 根据sno值删除一条未完成信息
	 * @param sno
	 */
	void reduceUnCompleteInfo(String sno){
		SdkLog.d(TAG, "reduceUnCompleteInfo() execute()");
		
		ps.reduceArrayValue(UNCOMPLETEINFO_KEY, sno);
		
	}
	
	/**
	 * 查询本地缓存的成功消费记录
	 * @return 查询结果
	 */
	String[] queryCacheConsumeRecord(){
		return ps.findArray(SUCCESS_CONSUME_KEY);
	}
	
	/**
	 * 查询本地缓存未完成交易
	 * @return 查询结果
	 */
	String[] queryUnCompleteTranRecord(){
		return ps.findArray(UNCOMPLETEINFO_KEY);
	}
	
	/**
	 * 发送成功消费记录到服务器
	 */
	void sendRecords(){
		// 开启线程发送，不等待结果
		new SendThead().start();
	}

	/**
	 * <p>根据流水号请求卡片金额信息</p>
	 * 方法正常返回卡片金额信息，如果出现异常或者被拒绝，通过返回值表示.
	 * @return 
	 * 		请求成功: 卡片金额
	 * 
	 * 		AMOUNT_REQUEST_FAIL		后端返回数据错误
	 * 		AMOUNT_REQUEST_HTTP_EXCEPTION		HTTP 异常
	 * 		AMOUNT_REQUEST_TIME_OUT		超时
	 * @param sno sno
	 */
	synchronized int requestAmountBySno(String sno){
		// Each call gets a fresh worker; because this method and checkBlack are both synchronized
		// on this, neither can overlap the other on the same instance.
		AmountRequestThead worker = new AmountRequestThead(sno);
		// Worker, default result and running flag are set together before start, so setAmount
		// ignores any worker left over from an earlier timed-out call.
		synchronized(amountLock){
			this.amountWorker = worker;
			this.amount = ServerRequestEnum.AMOUNT_REQUEST_FAIL.getCode();
			// 设置金额线程状态运行
			this.amountThreadRunning = true;
		}
		worker.start();
		// 超时处理
		int i = 0;
		// With a 3000 ms timeout the limit is 300: the loop makes at most 301 sleeps of 10 ms,
		// about 3 s, and leaves i at 301. An interrupted sleep skips i++, so that pass is not
		// counted.
		while(this.amountThreadRunning && i <= (this.serverRequestTimeout / 10)){
			try {
				Thread.sleep(10);
				i++;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// The timeout code replaces the result only when the loop ran out and the field still
		// holds -1; a value the worker stored is returned unchanged.
		if(i > (this.serverRequestTimeout / 10) && this.amount == -1){
			this.amount = ServerRequestEnum.AMOUNT_REQUEST_TIME_OUT.getCode();
		}
		return this.amount;
	}
	
	/**
	 * <p>检查是否为黑名单卡</p>
	 * 方法正常返回是否为黑名单卡，如果出现异常或者被拒绝，通过返回值表示.
	 * @return 
	 * 		BLACK_CHECK_IS_NORMAL		正常卡
	 * 		BLACK_CHECK_IS_BLACK		黑名单卡
	 * 		
	 * 		BLACK_CHECK_FAIL		后端返回数据错误
	 * 		BLACK_CHECK_HTTP_EXCEPTION		HTTP 异常
	 * 		BLACK_CHECK_TIME_OUT		超时
	 * fno  终端机器编号 
	 * lno  路段编号
	 * termCode 部分终端号
	 * tranAmt 交易金额
	 * tranType 交易码
	 */
	synchronized int checkBlack(String fno, String lno, String termCode, int tranAmt, String tranType){
		// The plain text carries a random number below 10000000, e.g.
		// fno=A/lno=B/randomNum=1234567/termCode=T/tranAmt=100/tranType=X.
		String plain = "fno="+fno+"/lno="+lno+"/randomNum="+(int)(Math.random()*10000000)+"/termCode="+termCode+"/tranAmt="+tranAmt+"/tranType="+tranType;
		BlackCheckThead worker = new BlackCheckThead(plain);
		synchronized(blackLock){
			this.blackWorker = worker;
			this.balckCheckCode = ServerRequestEnum.BLACK_CHECK_FAIL.getCode();
			// 设置黑名单线程状态运行
			this.blackThreadRunning = true;
		}
		worker.start();
		// 超时处理
		int i = 0;
		// Same 10 ms polling and timeout rule as requestAmountBySno.
		while(this.blackThreadRunning && i <= (this.serverRequestTimeout / 10)){
			try {
				Thread.sleep(10);
				i++;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if(i > (this.serverRequestTimeout / 10) && this.balckCheckCode == -1){
			this.balckCheckCode = ServerRequestEnum.BLACK_CHECK_TIME_OUT.getCode();
		}
		return this.balckCheckCode;
	}
	
	/**
	 * Only the worker registered by the latest call may store a result, so a late reply for a call
	 * that already returned changes nothing.
	 */
	private void setAmount(Thread worker, int value){
		synchronized(amountLock){
			if(amountWorker == worker){
				amount = value;
			}
		}
	}
	
	private void setBlackCheckCode(Thread worker, int value){
		synchronized(blackLock){
			if(blackWorker == worker){
				balckCheckCode = value;
			}
		}
	}
	
	
	/**
	 * 发送记录到服务器线程，发送失败时重新保存到本地。
	 */
	private class SendThead extends Thread{
		
		/**
		 * Sends at most one record per thread, so the rest wait for later sendRecords calls. A
		 * popped record of 180 characters or fewer is neither sent nor saved again.
		 */
		public void run(){
			super.run();
			// 从缓存取出一条记录
			String plain = ps.popArrayStr(SUCCESS_CONSUME_KEY);
			// 记录长度需大于180
			if(plain != null && plain.length()>180){
				String checkValue = AppUtil.MD5(AppUtil.MD5(plain + urlKey));
				Map<String, String> param = new HashMap<String, String>();
				param.put("plain", plain);
				param.put("sign", checkValue);
				boolean bl = true;
				try {
					String returnStr = HttpTookit.doPost(consumeRecordUrl, param);
					SdkLog.i(TAG, "发送消费返回:"+returnStr);
					// Expects result&msg&sign, and fields past the third are ignored. Success
					// needs result to start with 1 and sign to equal MD5(MD5(result&msg+urlKey)).
					if(returnStr != null && returnStr.split("&").length >= 3){
						String[] returnStrs = returnStr.split("&");
						String result = returnStrs[0];
						String msg = returnStrs[1];
						String retSign = returnStrs[2];
						if(result.startsWith("1")){
							// 校验签名
							if(retSign.equals(AppUtil.MD5(AppUtil.MD5(result+"&"+msg+urlKey)))){
								SdkLog.i(TAG, "发送消费记录成功");
							}else{
								bl = false;
								SdkLog.e(TAG, "发送消费记录验证不通过");
							}
						}else{
							bl = false;
							SdkLog.e(TAG, "发送消费记录返回状态为失败");
						}
					}else{
						bl = false;
						SdkLog.e(TAG, "发送消费记录返回格式错误");
					}
				} catch (HttpTookit.HttpException e) {
					bl = false;
					SdkLog.e(TAG, "发送消费记录失败");
					e.printStackTrace();
				}
				// A bad format, failed status, sign mismatch or HTTP error all put the same plain
				// back into the success list for a later send.
				if(!bl){
					ps.addArrayValue(SUCCESS_CONSUME_KEY, plain, -1);
				}
			}
		}
	}
	
	/**
	 * 请求卡片的金额信息线程
	 */
	private class AmountRequestThead extends Thread{
		
		private String sno;

		public AmountRequestThead(String sno) {
			super();
			this.sno = sno;
		}

		@Override
		public void run() {
			super.run();
			Map<String, String> param = new HashMap<String, String>();
			// sno
			String plain = this.sno+System.currentTimeMillis();
			param.put("plain", plain);
			// sign
			param.put("sign", AppUtil.MD5(AppUtil.MD5(plain+urlKey)));
			SdkLog.i(TAG, "请求支付金额…");
			try {
				String returnValue = HttpTookit.doPost(amountRequestUrl, param);
				SdkLog.i(TAG, "请求支付金额返回:"+returnValue);
				// Needs exactly four &-separated fields: result, sno, amount and sign. Any format,
				// status, sign or sno mismatch leaves amount at its preset fail code.
				if(returnValue != null && returnValue.split("&").length == 4){
					String[] returnValues = returnValue.split("&");
					String result = returnValues[0];
					String retSno = returnValues[1];
					String retAmount = returnValues[2];
					String retSign = returnValues[3];
					if("1".equals(result)){
						// 校验签名
						if(retSign.equals(AppUtil.MD5(AppUtil.MD5(result+"&"+retSno+"&"+retAmount+urlKey)))){
							// 校验流水号
							if(this.sno.equals(retSno)){
								setAmount(this, Integer.valueOf(retAmount));
							}else{
								SdkLog.e(TAG, "请求支付金额返回流水号不一致");
							}
						}else{
							SdkLog.e(TAG, "请求支付金额返回验证不通过");
						}
					}else{
						SdkLog.e(TAG, "请求支付金额失败");
					}
				}else{
					SdkLog.e(TAG, "请求支付金额返回格式错误");
				}
			} catch (HttpTookit.HttpException e) {
				SdkLog.e(TAG, "请求支付金额失败");
				setAmount(this, ServerRequestEnum.AMOUNT_REQUEST_HTTP_EXCEPTION.getCode());
				e.printStackTrace();
			}
			// Clearing the flag only when this is still the current worker keeps an old worker
			// from ending a newer call's wait.
			synchronized(amountLock){
				if(amountWorker == this){
					amountThreadRunning = false;
				}
			}
		}
		
	}
	
	/**
	 * 请求检查卡是否为黑名单卡线程
	 */
	private class BlackCheckThead extends Thread{
		
		private String plain;

		public BlackCheckThead(String plain) {
			super();
			this.plain = plain;
		}

		@Override
		public void run() {
			super.run();
			Map<String, String> param = new HashMap<String, String>();
			// plain
			param.put("plain", plain);
			// sign
			param.put("sign", AppUtil.MD5(AppUtil.MD5(plain+urlKey)));
			SdkLog.i(TAG, "检查黑名单…");
			try {
				String returnValue = HttpTookit.doPost(blackCheckUrl, param);
				SdkLog.i(TAG, "检查黑名单返回:"+returnValue);
				if(returnValue != null && returnValue.split("&").length == 4){
					String[] returnValues = returnValue.split("&");
					String result = returnValues[0];
					String retCardNo = returnValues[1];
					String retBlackFlag = returnValues[2];
					String retSign = returnValues[3];
					if("1".equals(result)){
						// 校验签名
						if(retSign.equals(AppUtil.MD5(AppUtil.MD5(result+"&"+retCardNo+"&"+retBlackFlag+urlKey)))){
							// A flag of 0F marks the card as blacklisted; any other flag counts as
							// a normal card.
							if("0F".equals(retBlackFlag)){
								SdkLog.i(TAG, retCardNo+"是黑名单卡");
								setBlackCheckCode(this, ServerRequestEnum.BLACK_CHECK_IS_BLACK.getCode());
							}else{
								SdkLog.i(TAG, retCardNo+"是正常卡");
								setBlackCheckCode(this, ServerRequestEnum.BLACK_CHECK_IS_NORMAL.getCode());
							}
						}else{
							SdkLog.e(TAG, "检查黑名单返回验证不通过");
						}
					}else{
						SdkLog.e(TAG, "检查黑名单失败");
					}
				}else{
					SdkLog.e(TAG, "检查黑名单返回格式错误");
				}
			} catch (HttpTookit.HttpException e) {
				SdkLog.e(TAG, "检查黑名单失败");
				setBlackCheckCode(this, ServerRequestEnum.BLACK_CHECK_HTTP_EXCEPTION.getCode());
				e.printStackTrace();
			}
			// Same current-worker rule as the amount worker's flag clearing.
			synchronized(blackLock){
				if(blackWorker == this){
					blackThreadRunning = false;
				}
			}
		}
		
	}
	
}
