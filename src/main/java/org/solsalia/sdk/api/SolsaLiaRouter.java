/*
 * Wraps the SolsaLiaApi behind a lazily built singleton. Each public method checks its arguments,
 * calls the api, copies the api's output types into this package's types, and returns a long
 * result code. Failures leave the outputs untouched. lastError is shared state: bad arguments set
 * it through buildLastError, api failures copy the api's own message, and success clears it to an
 * empty string. Read getLastError right after a call that did not return RC_00, before the next
 * call overwrites it.
 */
package org.solsalia.sdk.api;

import android.content.Context;

import cn.telvotec.mobile.opensdk.core.common.LogUtil2;
import cn.telvotec.mobile.opensdk.core.solsalia.SolsaLiaResultCode;
import cn.telvotec.mobile.opensdk.core.solsalia.impl.SolsaLiaApi;
import cn.telvotec.mobile.opensdk.defines.ByteData;
import cn.telvotec.mobile.opensdk.defines.IdCarrierInfo;
import cn.telvotec.mobile.opensdk.openapi.resp.TeIDChannel;
import cn.telvotec.mobile.opensdk.openapi.resp.TeIDChannelList;

import java.util.ArrayList;
import java.util.Arrays;

import org.solsalia.sdk.defines.ByteResult;
import org.solsalia.sdk.defines.COSVer;
import org.solsalia.sdk.defines.ChannelList;
import org.solsalia.sdk.defines.SolsaLiaChannel;
import org.solsalia.sdk.defines.SolsaLiaChannelList;
import org.solsalia.sdk.defines.SolsaLiaChannelSelectPolicy;
import org.solsalia.sdk.defines.SolsaLiaInfo;
import org.solsalia.sdk.defines.StringResult;

/**
 * SolsaLia SDK API 的容器类
 */
public class SolsaLiaRouter {
	/**
	 * 日志TAG
	 */
	private static final String LOG_TAG = "SolsaLia-SDK";

	/**
	 * SolsaLia SDK API
	 */
	private SolsaLiaApi api = null;

	/**
	 * 当前实例的单例
	 */
	private static volatile SolsaLiaRouter oneInstance;

	/**
	 * 上一条错误信息
	 */
	private String lastError = "";
	
	/**
	 * 构建上条错误信息
	 * @param resultCode 结果码
	 * @return 错误信息
	 */
	private String buildLastError(long resultCode) {
		return buildLastError(resultCode, "");
	}
	
	/**
	 * 构建上条错误信息
	 * @param resultCode 结果码
	 * @param detail 额外描述
	 * @return 错误信息
	 */
	private String buildLastError(long resultCode, String detail) {
		// The text comes from the result code's meaning, with the detail appended in parentheses,
		// e.g. RC_01 with detail "参数cmd为空" becomes meaning + "(参数cmd为空)". Detail must be non-null;
		// the one-argument overload passes an empty string, so nothing is appended.
		String error = SolsaLiaResultCode.getEnum(resultCode).getMeaning();
		if (!detail.equals(""))
			error += "(" + detail + ")";
		lastError = error;
		return lastError;
	}
	
	/**
	 * 私有构造函数
	 */
	private SolsaLiaRouter() {
	}

	/**
	 * 
	 * @param context 上下文
	 */
	private SolsaLiaRouter(Context context) {
		// The api receives the application context, not the caller's, so the long-lived singleton
		// does not hold on to a shorter-lived context.
		Context targetContext = context.getApplicationContext();
		api = new SolsaLiaApi(targetContext);
	}
	
	/**
	 * 实例化
	 * @param context 上下文
	 * @return 实例
	 */
	public static SolsaLiaRouter getInstance(Context context) {
		// Double-checked locking; the volatile field makes the second, locked check see a fully
		// built instance. Only the first call's context is used.
		if (oneInstance == null) {
			synchronized (SolsaLiaRouter.class) {
				if (oneInstance == null)
					oneInstance = new SolsaLiaRouter(context);
			}
		}
		return oneInstance;
	}

	/**
	 * 开启或者关闭日志
	 * 
	 * @param enableLog
	 */
	public static void enableLog(boolean enableLog) {
		LogUtil2.setEnabled(enableLog, LOG_TAG);
	}
	
	/**
	 * 获取当前SDK的版本
	 * @return 版本号
	 */
	public static String getVersion() {
		return "v3.1.14.6";
	}
	
	/**
	 * 获取最后一条错误
	 * 
	 * @return 错误信息
	 */
	public String getLastError() {
		return lastError;
	}
	
	/**
	 * 查询手机支持的安全芯片通道
	 * 
	 * @param channelSelectPolicy (输入参数)安全芯片通道选择策略
	 * @param channel (输出参数)支持的安全芯片类型（保存了SIMeIDChannel通道类型的列表）
	 * @return 具体结果码详见SIMeIDResultCode
	 */
	public long getChannel(SolsaLiaChannelSelectPolicy channelSelectPolicy, SolsaLiaChannelList channel) {
		// 1_准备SDK结果
		long ec = SolsaLiaResultCode.RC_00.getIndex();
		
		// 2_准备SDK参数
		TeIDChannelList teChannelList = new TeIDChannelList();
		
		// 3_执行SDK API
		ec = api.getChannel(channelSelectPolicy, teChannelList);
		// On api failure its code is returned unchanged, and channel is not touched.
		if (ec != SolsaLiaResultCode.RC_00.getIndex()) {
			lastError = api.getLastError();
			return ec;
		}
		
		// 4_填充Wrapper参数
		if (channel != null) {
			// The caller's list is cleared and reused, or created if null, so old entries never
			// mix with new ones.
			if (channel.channels != null)
				channel.channels.clear();
			else
				channel.channels = new ArrayList<SolsaLiaChannel>();
			
			// Only CH_OMA and CH_UICC are copied over; any other channel kind the api reports is
			// dropped.
			for (TeIDChannel teChannel : teChannelList.channels) {
				if (teChannel == TeIDChannel.CH_OMA)
					channel.channels.add(SolsaLiaChannel.CH_OMA);
				if (teChannel == TeIDChannel.CH_UICC)
					channel.channels.add(SolsaLiaChannel.CH_UICC);
			}
		}
		// 5_以下为正常收尾的代码
		lastError = "";
		return SolsaLiaResultCode.RC_00.getIndex();
	}
	
	/**
	 * 查询手机支持的安全芯片通道（旧版通道列表）
	 * 
	 * @param channelSelectPolicy (输入参数)安全芯片通道选择策略
	 * @param channel (输出参数)支持的安全芯片类型（保存了SIMeIDChannel通道类型的列表）
	 * @return 具体结果码详见SIMeIDResultCode
	 */
	private long getChannel(SolsaLiaChannelSelectPolicy channelSelectPolicy, ChannelList channel) {
		// 1_准备SDK参数
		TeIDChannelList teChannelList = new TeIDChannelList();
		
		// 2_执行SDK API
		long ec = api.getChannel(channelSelectPolicy, teChannelList);
		// Same flow as the public overload, but it fills the older ChannelList type.
		if (ec != SolsaLiaResultCode.RC_00.getIndex()) {
			lastError = api.getLastError();
			return ec;
		}
		
		// 3_填充Wrapper参数
		if (channel != null) {
			if (channel.channels != null)
				channel.channels.clear();
			else
				channel.channels = new ArrayList<SolsaLiaChannel>();
			
			for (TeIDChannel teChannel : teChannelList.channels) {
				if (teChannel == TeIDChannel.CH_OMA)
					channel.channels.add(SolsaLiaChannel.CH_OMA);
				if (teChannel == TeIDChannel.CH_UICC)
					channel.channels.add(SolsaLiaChannel.CH_UICC);
			}
		}
		// 4_以下为正常收尾的代码
		lastError = "";
		return SolsaLiaResultCode.RC_00.getIndex();
	}
	
	/**
	 * 查询手机支持的安全芯片通道（使用默认策略）
	 * 
	 * @param channel (输出参数)支持的安全芯片类型（保存了SIMeIDChannel通道类型的列表）
	 * @return 具体结果码详见SIMeIDResultCode
	 */
	@Deprecated
	public long getChannel(ChannelList channel) {
		// Passes a null policy to the private overload, so the api receives no selection policy.
		return getChannel(null ,channel);
	}

	/**
	 * 释放通道
	 * 
	 * @return 具体结果码详见ResultCode
	 */
	public long releaseChannel() {
		// 1_执行SDK API
		api.releaseChannel();
		
		// 2_释放成功
		lastError = "";
		// Always reports RC_00; no result is taken from the api's release call.
		return SolsaLiaResultCode.RC_00.getIndex();		
	}
	
	/**
	 * 发送APDU指令
	 * 
	 * @param cmd (输入参数)APDU指令
	 * @param data (输出参数)如果有返回数据，填充到data.data里返回
	 * @param sw (输出参数)APDU指令执行返回的SW指令码
	 * @return 具体结果码详见ResultCode
	 */
	public long sendApdu(byte[] cmd, ByteResult data, ByteResult sw) {
		// 0_准备结果码
		long ec = SolsaLiaResultCode.RC_00.getIndex();
		
		// 1_参数判断
		if (cmd == null || cmd.length == 0) {
			// All argument checks run before the api is called, and each one returns RC_01 with a
			// detail naming the empty parameter.
			ec = SolsaLiaResultCode.RC_01.getIndex();
			buildLastError(ec, "参数cmd为空");
			return ec;
		}
		if (data == null) {
			ec = SolsaLiaResultCode.RC_01.getIndex();
			buildLastError(ec, "参数data为空");
			return ec;
		}
		if (sw == null) {
			ec = SolsaLiaResultCode.RC_01.getIndex();
			buildLastError(ec, "参数sw为空");
			return ec;
		}

		// 2_准备SDK的参数
		ByteData responseData = new ByteData();
		ByteData responseSW = new ByteData();
		
		// 3_执行SDK API
		ec = api.sendApdu(cmd, responseData, responseSW);
		// An api failure keeps the api's own code and message, and neither output is written.
		if (ec != SolsaLiaResultCode.RC_00.getIndex()) {
			lastError = api.getLastError();
			return ec;
		}
		
		// 4_复制返回数据
		if (responseData.data != null && responseData.data.length > 0)
			data.data = Arrays.copyOf(responseData.data, responseData.data.length);
		// The status word is copied every time the api succeeds, on the assumption that the api
		// always fills responseSW.
		sw.data = Arrays.copyOf(responseSW.data, responseSW.data.length);
		
		// 5_以下为正常收尾的代码
		lastError = "";
		return SolsaLiaResultCode.RC_00.getIndex();
	}
	
	/**
	 * 发送APDU指令，返回字符串结果
	 * 
	 * @param cmd (输入参数)APDU指令
	 * @param recv (输出参数)命令执行返回内容
	 * @return 具体结果码详见ResultCode
	 */
	public long sendApdu(byte[] cmd, StringResult recv) {
		// 1_参数判断
		if (cmd == null || cmd.length == 0) {
			long ec = SolsaLiaResultCode.RC_01.getIndex();
			buildLastError(ec, "参数cmd为空");
			return ec;
		}
		if (recv == null) {
			long ec = SolsaLiaResultCode.RC_01.getIndex();
			buildLastError(ec, "参数recv为空");
			return ec;
		}

		// 2_准备SDK的参数
		cn.telvotec.mobile.opensdk.openapi.resp.StringResult sRecv = new cn.telvotec.mobile.opensdk.openapi.resp.StringResult();
		
		// 3_执行SDK API
		long ec = api.sendApdu(cmd, sRecv);
		// Same error flow as the byte-array overload, but the reply arrives already as the SDK's
		// string result.
		if (ec != SolsaLiaResultCode.RC_00.getIndex()) {
			lastError = api.getLastError();
			return ec;
		}
		
		// 4_复制返回数据
		recv.data = sRecv.data;
		
		// 5_以下为正常收尾的代码
		lastError = "";
		return SolsaLiaResultCode.RC_00.getIndex();
	}
	
	/**
	 * 发送APDU指令并获取响应
	 * 
	 * @param cmd (输入参数)APDU指令
	 * @param recv (输出参数)命令执行返回内容
	 * @return 具体结果码详见ResultCode
	 */
	public long sendApduAndGetResponse(byte[] cmd, StringResult recv) {
		// 1_参数判断
		if (cmd == null || cmd.length == 0) {
			long ec = SolsaLiaResultCode.RC_01.getIndex();
			buildLastError(ec, "参数cmd为空");
			return ec;
		}
		if (recv == null) {
			long ec = SolsaLiaResultCode.RC_01.getIndex();
			buildLastError(ec, "参数recv为空");
			return ec;
		}

		// 2_准备SDK的参数
		cn.telvotec.mobile.opensdk.openapi.resp.StringResult sRecv = new cn.telvotec.mobile.opensdk.openapi.resp.StringResult();
		
		// 3_执行SDK API
		long ec = api.sendApduAndGetResponse(cmd, sRecv);
		// Differs from sendApdu(byte[], StringResult) only in the api method it calls; the checks
		// and copying are the same.
		if (ec != SolsaLiaResultCode.RC_00.getIndex()) {
			lastError = api.getLastError();
			return ec;
		}
		
		// 4_复制返回数据
		recv.data = sRecv.data;
		
		// 5_以下为正常收尾的代码
		lastError = "";
		return SolsaLiaResultCode.RC_00.getIndex();
	}
	
	/**
	 * 获取 安全芯片信息
	 * 
	 * @param info (输出参数)安全芯片信息
	 * @return 具体结果码详见ResultCode
	 */
	public long getSolsaLiaInfo(SolsaLiaInfo info) {
		// 1_参数判断
		if (info == null) {
			long ec = SolsaLiaResultCode.RC_01.getIndex();
			buildLastError(ec, "参数info为空");
			return ec;
		}
		
		// 2_准备SDK的参数
		IdCarrierInfo carrierInfo = new IdCarrierInfo();
		
		// 3_执行SDK API
		long ec = api.getIdCarrierInfo(carrierInfo);
		// On failure info keeps whatever the caller put in it.
		if (ec != SolsaLiaResultCode.RC_00.getIndex()) {
			lastError = api.getLastError();
			return ec;
		}
		
		// 4_复制返回数据
		info.appletVer = carrierInfo.appletVer;			// applet版本
		info.idcarrier = carrierInfo.idcarrier;         // 安全载体实现方式
		info.carrierType = carrierInfo.carrierType;     // 安全载体类型
		info.cosVer = new COSVer(carrierInfo.cosVer.major + carrierInfo.cosVer.minor);                  // cos版本号
		info.developer = carrierInfo.developer;         // 开发商信息
		info.fwVer = carrierInfo.fwVer;                 // 固件版本
		info.issuerOrg = carrierInfo.issuerOrg;         // 发行方标识码
		
		// 5_以下为正常收尾的代码
		lastError = "";
		// Success also clears lastError, so a message from an earlier failure does not linger.
		return SolsaLiaResultCode.RC_00.getIndex();
	}
}
