/*
 * Returns a single public string, ticket, null until it is assigned.
 */
package com.raldetix.bean.apiResultBean;

import com.raldetix.bean.BaseBean;

/**
 * 请求转入的返回参数
 */

public class StartShiftInResult extends BaseBean {
    public String ticket; // 设备票据
}
