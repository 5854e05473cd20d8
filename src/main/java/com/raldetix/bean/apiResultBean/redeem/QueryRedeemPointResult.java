/*
 * A point balance and a URL, both held as plain strings.
 */
package com.raldetix.bean.apiResultBean.redeem;

import com.raldetix.bean.BaseBean;

/**
 * 查询交易卡兑换积分返回结果
 *
 */
public class QueryRedeemPointResult extends BaseBean {
    public String points;
    public String ydurl;
}
