package com.evvonix.rechargelibrary.adapter;

/**
 * 订单列表中“投诉”按钮的回调
 *
 */
public interface ComplaintInterface {
	/**
	 * @param cardNumber 卡号
	 * @param amount 金额
	 * @param orderNo 订单号
	 * @param time 支付时间
	 * @param position 列表位置
	 */
	void onComplaint(String cardNumber, String amount, String orderNo, String time, int position);
}
