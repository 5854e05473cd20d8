/*
 * Callback pair for a record query: onSuccess carries status text and rows as maps, onFail carries
 * a message.
 */
package com.evvonix.rechargelibrary.impl;

import java.util.List;
import java.util.Map;

/**
 * 交易记录查询回调
 *
 */
public interface RecordCallbackInterface {
	/**
	 * @param info 结果（成功时为 SUCCESS）
	 * @param list 交易记录
	 */
	void onSuccess(String info, List<Map<String, Object>> list);
	void onFail(String msg);
}
