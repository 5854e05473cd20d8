/*
 * Shared integer codes and string keys for the recharge library. The ints label device channels,
 * transaction replies and success/fail outcomes, and every int value in the class is distinct, so
 * a single handler can switch on all of them. Each string names a transaction, and several of
 * those names have a matching *_CODE int.
 */
package com.evvonix.rechargelibrary.util;

public class Const {
	/**
	 * Device and channel type codes, all between 197 and 212.
	 */
	public static final int BLUETOOTH = 200;
	public static final int JSON_RETRUN_CODE = 13;
	public static final int CREDIT_OMA = 199;
	public static final int FLY_CHARGE = 198;
	public static final int RECHARGE_GOLD = 197;
	public static final int NFC = 201;
	public static final int OMA = 203;
	public static final int WATCH = 202;
	public static final int LINKLOVE = 204;
	public static final int JULINK = 205;
	public static final int TLINK = 206;
	public static final int BLUETOOTH_ISOPEN = 209;
	public static final int HG_SOFT = 212;

	/**
	 * Merchant recharge transaction key and its code.
	 */
	public static final int RECHARGE_BUSINESS_CODE = 9;
	public static final String RECHARGE_BUSINESS = "recharge_business";

	/**
	 * Reply codes for order and recharge transactions, spread over 2 to 19 without overlapping the
	 * outcome codes below.
	 */
	public static final int ORDERS_REQUEST_RETURN_CODE = 2;
	public static final int RECHARGE_RETURN_CODE = 3;
	public static final String APP_REGISTER = "app_register";// 注册交易
	public static final int APP_REGISTER_CODE = 19;
	
	public static final String ORDER_RECHARGE = "order_recharge";// 订单充值
	public static final int ORDER_RECHARGE_CODE = 10;
	public static final String ORDER_RECHARGE_QUERY = "order_recharge_query";// 订单查询
	public static final int ORDER_RECHARGE_QUERY_CODE = 11;
	public static final int ORDER_RECHARGE_INIT_CODE = 12;// 在订单充值查询中获取正式ID，用以启动buscard
	public static final String ORDER_QUERY = "order_query";// 物品消费查询
	public static final String RECHARGE_REQUEST = "recharge_request";// 物品充值金额获取交易ID
	public static final String RECHARGE_INIT = "recharge_init";// 获取正式ID，用以启动buscard
	public static final String RECHARGE_INIT_BUSINESS = "recharge_init_business";// 商户获取正式ID，用以启动buscard
	public static final String RECHARGE_SUBMIT = "recharge_submit";
	public static final String PAYCONTROL_QUERY = "paycontrol_query";
	public static final String ORDERS_REQUEST = "orders_requesrt";
	public static final int PAYCONTROL_VERSION_SUCCESS = 17;
	public static final int PAYCONTROL_VERSION_FAIL = 18;
	public static final int RECHARGE_INIT_BUSINESS_CODE = 7;
	public static final int RECHARGE_INIT_CODE = 8;
	public static final int RECHARGE_SUBMIT_CODE = 4;
	public static final String COMPLAINT_QUERY = "complaint_query";// 投诉查询
	public static final int COMPLAINT_QUERY_RETURN = 14;
	public static final String COMPLAINT_SUBMIT = "complaint_submit";// 投诉种类提交
	public static final int COMPLAINT_SUBMIT_RETURN = 15;
	public static final int INTENET_FAIL = 16;

	/**
	 * Payment and device-operation outcomes. Success and fail come in pairs that are not always
	 * adjacent: for example, open is 101/106 and close is 104/105.
	 */
	public static final int PAY_SUCCESS = 0;// 交易成功
	public static final int PAY_FAIL = 1;// 交易失败
	public static final int ORDER_PAY_SUCCESS = 5;// 交易成功,并刷新乘车码余额
	public static final int ORDER_PAY_FAIL = 6;// 交易失败,并刷新乘车码余额
	public static final int ORDER_PAY_GONE = 107;// 刷新界面使乘车码相关参数不可见
	public static final int ORDER_PAY_VISIBLE = 108;// 刷新界面使乘车码相关参数可见
	public static final int OPEN_SUCCESS = 101; // 打开设备成功
	public static final int OPEN_FAIL = 106;
	public static final int CLOSE_SUCCESS = 104;
	public static final int CLOSE_FAIL = 105;
	public static final int TRANSMISSION_SUCCESS = 102; // 透传成功
	public static final int TRANSMISSION_FAIL = 103; // 透传失败
	/**
	 * Card-type query result pair, 406 and 407.
	 */
	public static final int QUERY_CARD_TYPE_SUCCESS = 406;
	public static final int QUERY_CARD_TYPE_FAIL = 407;
	public static final int OMA_CONNECT = 109;//oma 已连接

	/**
	 * Watch-channel codes from 301 to 311. Success and fail are consecutive values, for example
	 * balance query 306/307.
	 */
	public static final int WATCH_TRANSMIT_SUCCESS = 304; // 透传成功
	public static final int WATCH_TRANSMIT_FAIL = 305;
	public static final int WATCH_QUERY_BALANCE_SUCCESS = 306;
	public static final int WATCH_QUERY_BALANCE_FAIL = 307;
	public static final int WATCH_QUERY_RECORD_SUCCESS = 308;
	public static final int WATCH_QUERY_RECORD_FAIL = 309;
	public static final int WATCH_QUERY_CARDID_SUCCESS = 310;
	public static final int WATCH_QUERY_CARDID_FAIL = 311;
	public static final int WATCH_GET_DEVICEID = 303;
	public static final int WATCH_CONNECT_FAIL = 302;
	public static final int WATCH_CONNECT_SUCCESS = 301;
}
