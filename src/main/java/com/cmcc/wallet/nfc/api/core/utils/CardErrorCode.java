/*
 * Int result codes and Chinese message strings for card and wallet-app operations, grouped by
 * range: 0 for success, 10_0xx for connection, request and cancel outcomes, 16_0xx for wallet-app
 * and signature failures, 130xx for card queries, and 150xx for default-card changes. Codes and
 * texts are separate constants, paired only by sitting side by side, and many texts have no code.
 * Each field is a static final constant, so callers compile the value in, and changing one means
 * rebuilding those callers.
 */
package com.cmcc.wallet.nfc.api.core.utils;

public final class CardErrorCode {
	//成功
	public static final int SUCCESS = 0;
	/**
	 * Underscores in the literal are only digit separators, so 10_000 is 10000; the codes from
	 * here through 10_007 are not declared in numeric order.
	 */
	public static final int VERIFY_ERROR = 10_000;
	public static final int CONNECTION_ERROR = 10_001;
	public static final int UNINSTALL_MOCAM_ERROR = 10_002;
	public static final int RESPONSE_ERROR = 10_003;
	public static final int USER_CANCEL_ERROR = 10_006;//用户取消
	public static final int BLUE_IS_USING = 10_007;//蓝牙外设正在使用中
	public static final int REQUEST_PARAMS_ERROR = 10_004;//请求参数格式错误
	public static final int NOT_FIND_CARD_ERROR = 10_005;//没有找到该卡片应用
	public static final int UNSUPPORT_NFCSDK_MOCAM = 10_006;//和包不支持api  和包版本太低不支持sdk
	/**
	 * These two use the 16_0xx range of the wallet-app errors declared further down, not the
	 * 10_0xx range around them, so grouping codes by range puts them with HAS_UPDATE through
	 * SIGN_ERROR_CODE.
	 */
	public static final int IS_CALLING = 16_007;//正在执行中请稍后调用
	public static final int NOT_SUPPORT_NFC = 16_006;//设备不支持NFC
	
	/**
	 * From here on most entries are user-facing texts, not codes; success and state texts such as
	 * CONNECTION_SUCCESS_MSG have no int partner, and a code's text is found by similar name, not
	 * by any lookup.
	 */
	public static final String CONNECTION_SUCCESS_MSG = "连接AIDL服务成功";
	public static final String CONNECTION_ERROR_MSG = "连接AIDL服务失败";
	public static final String UNINSTALL_MOCAM_ERROR_MSG = "和包未安装";
	public static final String RESPONSE_ERROR_MSG = "和包未正确响应";
	public static final String VERIFY_ERROR_MSG = "身份认证失败";
	public static final String VERIFY_SUCCESS_MSG = "身份认证成功";
	public static final String SIGN_SUCCESS_MSG = "认证成功";
	public static final String USER_CANCEL_ERROR_MSG = "取消操作";
	public static final String BLUE_IS_USING_MSG = "蓝牙外设正在使用中";
	public static final String REQUEST_PARAMS_ERROR_MSG = "请求参数格式错误";
	public static final String NOT_FIND_CARD_ERROR_MSG = "没有找到该卡片应用";
	public static final String UNSUPPORT_NFCSDK_MOCAM_MSG = "和包不支持NFC开放接口";
	public static final String OPERATE_INSTALL_SUCCESS_MSG = "卡片安装操作成功";
	public static final String OPERATE_INSTALL_ERRO_MSG = "卡片安装操作失败";
	public static final String OPERATE_INSTALL_CANCELED_MSG = "卡片安装操作已取消";
	public static final String OPERATE_INSTALL_ALREADY_MSG = "当前已有卡片正在操作，请稍后再试";
	public static final String OPERATE_UNINSTALL_SUCCESS_MSG = "卡片卸载操作成功";
	public static final String OPERATE_UNINSTALL_ERRO_MSG = "卡片卸载操作失败";
	public static final String OPERATE_UNINSTALL_CANCELED_MSG = "卡片卸载操作已取消";
	public static final String OPERATE_INITSE_SUCCESS_MSG = "SP模式数据准备成功";
	public static final String OPERATE_INITSE_ERROR_MSG = "SP模式数据准备错误";
	public static final String OPERATE_INITSE_CANCELED_MSG = "取消SP模式数据准备";
	public static final String OPERATE_NOT_NEED_UNINSTALL_ERRO_MSG = "卡片未安装，无需卸载";
	public static final String OPERATE_INSTALL_STATE_ERRO_MSG = "卡片应用更新状态异常，未安装卡应用或无需更新";
	public static final String NOT_FOUND_ERROR = "未找到该卡应用";
	public static final String MOCAM_LOGIN_ERROR = "和包登录失败";
	public static final String SIGN_ERROR_MSG = "签名校验失败";
	public static final String MAC_APP_ERROR_MSG = "和包客户端错误";
	public static final String TSM_LOGIN_ERROR = "卡片默认认证失败";
	public static final String NETWORK_ERROR = "网络异常";
	public static final String CHK_VER_NO_UPDATE_MSG = "和包没最新版本";
	
	public static final String IS_CALLING_ERROR = "请等待当前任务执行完毕";
	
	public static final String CHK_VER_UPDATE_MSG = "和包有最新版本强制更新";
	
	public static final String QUERYCARD_FAIL_MSG = "查询失败"; 
	public static final String QUERYCARD_SUCCESS_MSG = "查询成功"; 
	public static final String QUERYCARD_SIMINFO_MSG = "本机设备属性查询失败"; 
	/**
	 * Contiguous block 16_000 to 16_005; with IS_CALLING and NOT_SUPPORT_NFC above, it fills
	 * 16_000 through 16_007 with no gaps.
	 */
	public static final int HAS_UPDATE = 16_000;//和包强制更新
	public static final int MAC_OTHER_ERROR = 16_001;//和包其他错误
	public static final int MAC_LOGIN_ERROR = 16_002;//和包登录失败
	public static final int MAC_VERSION_ERROR = 16_003;//和包版本错误
	public static final int TSM_APPINFO_ERROR = 16_004;//TSM产品信息错误
	public static final int SIGN_ERROR_CODE = 16_005;//签名信息错误
	
	
	/**
	 * Card-query codes step by ten from 13010 to 13050, each placed next to its message, and are
	 * written without digit separators, unlike the codes above.
	 */
	public static final int QUERYCARD_NFCATTR_ERRO = 13010;
	public static final String QUERYCARD_NFCATTR_MSG = "本机sim卡与设备NFC属性查询失败"; 
	
	public static final int QUERYCARD_UPDATE_ERRO = 13020;
	public static final String QUERYCARD_UPDATE_MSG = "本卡应用的版本更新信息查询失败"; 
	
	public static final int QUERYCARD_DEFAULT_ERRO = 13030;
	public static final String QUERYCARD_DEFAULT_MSG = "本卡应用的默认卡信息查询失败"; 
	
	public static final int QUERYCARD_INSTALL_ERRO = 13040;
	public static final String QUERYCARD_INSTALL_MSG = "本卡应用的安装信息查询失败";
	
	/**
	 * Parent code for the SIM information query; its four detail codes below take 13051 to 13054,
	 * one each for IMEI, IMSI, SEID and phone number. No message is declared beside it.
	 */
	public static final int QUERYCARD_SIMINFO_ERRO = 13050;
	
	public static final int QUERYCARD_SIMINFO_IMEI_ERRO = 13051;
	public static final String QUERYCARD_SIMINFO_IMEI__MSG = "本机IMEI查询失败"; 
	
	public static final int QUERYCARD_SIMINFO_IMSI_ERRO = 13052;
	public static final String QUERYCARD_SIMINFO_IMSI_MSG = "本机IMSI查询失败"; 
	
	public static final int QUERYCARD_SIMINFO_SEID_ERRO = 13053;
	public static final String QUERYCARD_SIMINFO_SEID_MSG = "本机SEID查询失败"; 
	
	public static final int QUERYCARD_SIMINFO_PHNUM_ERRO = 13054;
	public static final String QUERYCARD_SIMINFO_PHNUM_MSG = "本机手机号码查询失败"; 	
	
	/**
	 * Default-card change codes run 15001 to 15005 in declaration order;
	 * CHANGEDEFAULTCARD_SUCCESS_MSG sits among them without a code.
	 */
	public static final int CHANGEDEFAULTCARD_APP_NULL_ERROR = 15001;
	public static final String CHANGEDEFAULTCARD_APP_NULL_MSG = "卡片应用为空"; 
	
	public static final int CHANGEDEFAULTCARD_CANCELLED_ERROR = 15002;
	public static final String CHANGEDEFAULTCARD_CANCELLED_MSG = "取消修改默认卡片"; 
	
	public static final int CHANGEDEFAULTCARD_DUPLICATE_SETTING_ERROR = 15003;
	public static final String CHANGEDEFAULTCARD_DUPLICATE_SETTING_MSG = "重复设置默认卡"; 
	
	public static final String CHANGEDEFAULTCARD_SUCCESS_MSG = "设置默认卡成功";
	
	public static final int CHANGEDEFAULTCARD_APDUFAILED_ERROR = 15004;
	public static final String CHANGEDEFAULTCARD_APDUFAILED_MSG = "指令执行失败";
	
	public static final int CHANGEDEFAULTCARD_NOTACTIVATION_ERROR = 15005;
	public static final String CHANGEDEFAULTCARD_NOTACTIVATION_MSG = "该应用为不可激活应用";
	
	
     
}
