/*
 * Query request, placed among the results, that holds only the lntOrderNum to look up.
 */
package com.evvonix.rechargelibrary.bean.apiResult;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class FlychargeQueryOrderInfoParam extends BaseBean {
    public String lntOrderNum;
}
