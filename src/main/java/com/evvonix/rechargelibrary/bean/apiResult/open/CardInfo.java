/*
 * One card entry made of public strings; balance is text, not a number.
 */
package com.evvonix.rechargelibrary.bean.apiResult.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

/**
 * CardInfo 数据
 */
public class CardInfo extends BaseBean {
    public String appCode;
    public String balance;
    public String cardNo;
}
