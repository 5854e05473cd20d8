/*
 * Runs one card payment: consume reads the card, picks up any stored unfinished transaction for
 * the same card, fetches the amount by serial number, then pre-consumes, checks the blacklist and
 * consumes through the base class. Unfinished (B0) transactions are stored through RecordService
 * before completion is tried, and are removed once they complete or the reader reports D4. A D4
 * result starts a fresh consumeProcesss pass, bounded by d4Count. The fields are set by the
 * synchronized consume and read by the private methods it calls, and each step's result code
 * decides the next step.
 */
package com.raldetix.module;

import android.os.Bundle;

import com.raldetix.exception.UnKnownParameterException;
import com.raldetix.protocol.CardReadInfo;
import com.raldetix.protocol.ConsumeInfo;
import com.raldetix.protocol.ConsumeReceInfo;
import com.raldetix.protocol.ModuleVersion;
import com.raldetix.protocol.PreConsumeReceInfo;
import com.raldetix.protocol.ProtocolMessage;
import com.raldetix.util.ParameterValues;
import com.raldetix.util.ProtocolEnum;
import com.raldetix.util.ServerRequestEnum;

public abstract class LntProtocolActivity extends LntBaseProtocolActivity{
	
	private RecordService recordService ;
	
	/**
	 * consumeProcesss allows three passes per consume call, counted by d4Count and reset in
	 * consume; only D4 results lead to more than one pass.
	 */
	private int d4LimitCount = 3;
	
	private int d4Count = 0;
	
	private int paramAmount;
	
	private String paramSno,paramTranTypeCode;
	
	private String TAC;
	
	private boolean paramIsLimitOffLineTime;
	
	private int paramLimitMonths;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Cached records are sent as soon as the RecordService exists, on either creation path.
		recordService = new RecordService(this);
		recordService.sendRecords();//发送缓存记录
		
	}
	

    @Override
    protected void onCreate(Bundle savedInstanceState, String paramSerialPortDev, int paramSerialPortBaud) {
        super.onCreate(savedInstanceState,paramSerialPortDev ,paramSerialPortBaud);

        recordService = new RecordService(this);
        recordService.sendRecords();//发送缓存记录

    }

	@Override
	protected ModuleVersion getVersion() {
		return super.getVersion();
	}
	
	@Override
	protected CardReadInfo readCard() {
		return super.readCard();
	}

	/**
	 * 消费流程
	 * @param paramSno 16位
	 * 注消费失败的原因：B0（有未完结交易支持扣款） D[1-5] Y1至Y3（金额获取失败）
	 * @return
	 */
	protected synchronized ConsumeInfo consume(String paramSno,boolean paramIsLimitOffLineTime,int paramLimitMonths,String paramTranTypeCode){
	    // Exactly 16 characters are required because the serial number is later read back as a
	    // fixed 16-character tail of stored records.
	    if(paramSno == null || paramSno.length() != 16){
            throw new UnKnownParameterException("the value of sno is error , sno : " + paramSno);
        }

		CardReadInfo tmp = readCard();//读卡信息

		PreConsumeReceInfo deal = null ;
		if(ProtocolEnum.SUECCESS_STATUS.getCode().equals(tmp.getCode())){

			// Stored unfinished records hold the raw reader message followed by the 16-character
			// serial number; characters 52 to 67 are compared with the card's logic number, and
			// the last match wins.
			String[] unCompleteInfos = recordService.queryUnCompleteTranRecord();
			String unCompleteInfo = null ;//未完结信息（原始信息）
			if(unCompleteInfos != null && unCompleteInfos.length > 0){
				for(String info:unCompleteInfos){
					if(info.substring(52,68).equals(tmp.getLogicNo())){
						unCompleteInfo = info ;
					}
				}
			}

			this.paramSno = paramSno;
			this.paramIsLimitOffLineTime = paramIsLimitOffLineTime;
			this.paramLimitMonths = paramLimitMonths;
			this.paramTranTypeCode = paramTranTypeCode;
			
			d4Count=0;

			if(unCompleteInfo != null){//如果有未完结信息
				// Resuming reuses the serial number stored with the unfinished record, so the
				// amount is requested for that number.
				this.paramSno = unCompleteInfo.substring(unCompleteInfo.length()-16);
			}
			//===================查询金额====================
			int amount = recordService.requestAmountBySno(this.paramSno);//请求服务器获取金额
			// requestAmountBySno returns either the amount or a ServerRequestEnum failure code;
			// failures map to y1 to y3 and return before any card command.
			if(amount == ServerRequestEnum.AMOUNT_REQUEST_FAIL.getCode()){
				return new ConsumeInfo("y1",ParameterValues.getString("error_amount_request_error_y1"));
			}else if(amount == ServerRequestEnum.AMOUNT_REQUEST_HTTP_EXCEPTION.getCode()){
				return new ConsumeInfo("y2",ParameterValues.getString("error_amount_request_error_y2"));
			}else if(amount == ServerRequestEnum.AMOUNT_REQUEST_TIME_OUT.getCode()){
				return new ConsumeInfo("y3",ParameterValues.getString("error_amount_request_error_y3"));
			}
			paramAmount = amount;//金额
			deal = consumeProcesss(this.paramSno,unCompleteInfo) ;
		}else{
			deal = errorCodeMessage(tmp);
		}

		if(ProtocolEnum.SUECCESS_STATUS.getCode().equals(deal.getCode())){
			// paramSno here is the argument, which shadows the field, so the record ends with the
			// caller's serial number.
			recordService.saveSuccessConsumeInfo(deal.getOriginal()+paramSno);//保存消费记录
			recordService.sendRecords();//发送缓存记录
			
		}
		
		return new ConsumeInfo(deal);
	}

	private PreConsumeReceInfo consumeProcesss(String sno,String unCompleteInfo){
		PreConsumeReceInfo deal = null ;
		
		// Because of the post-increment, passes run with d4Count at 0, 1 and 2; a fourth pass,
		// reached only through repeated D4 results, returns y4 without a card command.
		if(d4Count++ >= d4LimitCount){
			deal = errorCodeMessage(new ProtocolMessage("y4", ParameterValues.getString("error_uncomplete_consume_error_y4")));
		}else{
			if(unCompleteInfo != null){//如果有未完结信息
				// The trailing serial number is cut off before parsing; saveFlag is false because
				// the record is already stored.
				PreConsumeReceInfo unComplete = analyzeService.analyzePreConsumeReceInfo(unCompleteInfo.substring(0, unCompleteInfo.length()-16));
				deal = unCompleteInfoProcess(unComplete, sno,false);
			}else{
				
				// Any pre-consume code other than success or B0 is returned as is.
				deal = super.preConsume(paramAmount,paramIsLimitOffLineTime,paramLimitMonths,paramTranTypeCode);
				if(ProtocolEnum.SUECCESS_STATUS.getCode().equals(deal.getCode())){//如果交易成功，保存记录并发送消费命令。
					
					PreConsumeReceInfo checkBlack = checkBlack(deal);
				    if(checkBlack != null){
				    	return checkBlack;
				    }
				    
					ConsumeReceInfo consumeRece = super.consume();
					if(ProtocolEnum.SUECCESS_STATUS.getCode().equals(consumeRece.getCode())){
						TAC = consumeRece.getTac();
						// Only a CPU wallet record (type 02, by now its label) receives the TAC.
						saveTac(deal,TAC);
					}else if(ProtocolEnum.RETRY_STATUS_B0.getCode().equals(consumeRece.getCode())){//未完结
						deal = unCompleteInfoProcess(deal, sno,true);
					}else{
						deal = errorCodeMessage(consumeRece);
					}
				
				}else if(ProtocolEnum.RETRY_STATUS_B0.getCode().equals(deal.getCode())){//有未完结，需要完结处理------------
					
					PreConsumeReceInfo checkBlack = checkBlack(deal);
				    if(checkBlack != null){
				    	return checkBlack;
				    }
					deal = unCompleteInfoProcess(deal, sno,true);
				}
			}
		}
		return deal;
	}
	
	/**
	 * 查询缓存消费信息
	 * @return
	 */
    protected String[] queryCacheConsumeRecord(){
        return recordService.queryCacheConsumeRecord();
    }
	
	/**
	 * 查询未完结的交易记录
	 * @return
	 */
	protected String[] queryUnCompleteTranRecord(){
		return recordService.queryUnCompleteTranRecord();
	}
	
	/**
	 * 发生异常时的错误编码
	 * @param error
	 * @return
	 */
	private PreConsumeReceInfo errorCodeMessage(ProtocolMessage error){
		PreConsumeReceInfo t = new PreConsumeReceInfo(error.getCode(),error.getMessage());
		return t ;
	}
	
	private void saveTac(PreConsumeReceInfo receInfo,String tac){
		if("CPU钱包消费".equals(receInfo.getRecordType())){//圈存记录没有tac
			receInfo.setTac(tac);
		}
	}
	
	/**
	 * 处理未完结交易
	 * 返回处理结果
	 */
	private PreConsumeReceInfo unCompleteInfoProcess(PreConsumeReceInfo unCompleteInfo,String tac,boolean saveFlag){
		PreConsumeReceInfo receInfo = null ;
		// Callers pass the serial number as tac, so saveInfo has the original-plus-serial layout
		// that consume reads back. Saving before the attempt keeps the record for a later consume
		// if completion fails.
		String saveInfo = unCompleteInfo.getOriginal()+tac ;
        if(saveFlag) {
            recordService.saveUnCompleteInfo(saveInfo);
        }
		receInfo = unCompleteInfoDeal(unCompleteInfo);
		if(receInfo != null){
			// D4 drops the stored record and starts a fresh pass with no unfinished record; any
			// other error keeps the record.
			if(ProtocolEnum.RETRY_STATUS_D4.getCode().equals(receInfo.getCode())){//d4情况下
				recordService.reduceUnCompleteInfo(saveInfo);
				receInfo = consumeProcesss(tac,null);//进入再次消费
			}
		}else{
			// Completion succeeded, so the record is removed and the unfinished transaction is
			// returned as a success carrying the TAC just read.
			recordService.reduceUnCompleteInfo(saveInfo);
			if("CPU钱包消费".equals(unCompleteInfo.getRecordType())){//圈存记录没有tac
				unCompleteInfo.setTac(TAC);
			}
			unCompleteInfo.setCode(ProtocolEnum.SUECCESS_STATUS.getCode());
			unCompleteInfo.setMessage(ProtocolEnum.SUECCESS_STATUS.getDesc());
			receInfo = unCompleteInfo ;
		}
		
		return receInfo;
	}
	
	/**
	 * 未完结交易处理
	 * @param unComInfo
	 * 将处理的交易
	 * @return 
	 * 返回异常码，如果返回null则完结成功
	 */
	private PreConsumeReceInfo unCompleteInfoDeal(PreConsumeReceInfo unComInfo){
		PreConsumeReceInfo error = null ;
		
		// On success only TAC changes, so callers learn of success from the null return.
		ConsumeReceInfo consumeRece = super.unCompleteDeal(analyzeService.analyzeUnCompleteDealSendInfo(unComInfo).toString());//获取并执行未完结命令
		
		if(ProtocolEnum.SUECCESS_STATUS.getCode().equals(consumeRece.getCode())){
			TAC = consumeRece.getTac();
		}else{
			error = errorCodeMessage(consumeRece);
		}
		
		return error ;
	}
	
	/**
	 * 黑名单检测
	 * 通过黑名单检测返回null，否则返回异常码
	 * @return
	 */
	private PreConsumeReceInfo checkBlack(PreConsumeReceInfo deal){
		PreConsumeReceInfo info = null;
		// d4Count is 1 only during the first pass, so D4 retries skip the server check; a result
		// code matched by none of the branches also leaves info null.
		if(d4Count == 1){
			int blackCheck = recordService.checkBlack(deal.getPhysicsNo(), deal.getLogicNo(), deal.getTranTermCode(), deal.getTranAmt(), deal.getTranType());
			if(blackCheck == ServerRequestEnum.BLACK_CHECK_IS_NORMAL.getCode()){//检测正常
				info = null;
			}else if(blackCheck == ServerRequestEnum.BLACK_CHECK_IS_BLACK.getCode()){//黑名单
				info = new PreConsumeReceInfo("x4",ParameterValues.getString("error_black_check_error_x4"));
			}else if(blackCheck == ServerRequestEnum.BLACK_CHECK_FAIL.getCode()){//检测失败
				info = new PreConsumeReceInfo("x1",ParameterValues.getString("error_black_check_error_x1"));
			}else if(blackCheck == ServerRequestEnum.BLACK_CHECK_HTTP_EXCEPTION.getCode()){//http通讯异常
				info = new PreConsumeReceInfo("x2",ParameterValues.getString("error_black_check_error_x2"));
			}else if(blackCheck == ServerRequestEnum.BLACK_CHECK_TIME_OUT.getCode()){//请求超时
				info = new PreConsumeReceInfo("x3",ParameterValues.getString("error_black_check_error_x3"));
			}
		}
		return info;
	}
	
}
