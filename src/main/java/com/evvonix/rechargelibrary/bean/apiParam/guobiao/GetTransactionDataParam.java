package com.evvonix.rechargelibrary.bean.apiParam.guobiao;

import com.evvonix.rechargelibrary.bean.BaseBean;

/**
 * 获取交易明细
 */
public class GetTransactionDataParam extends BaseBean {

    /**
     * platform : 3.0.35 3.0.35-Android API Latest 8.0
     * pageCount : 10
     * beginDate : 20180329085155
     * endDate : 20180329135155
     * pageIndex : 1
     * lic : MTg0NzEwNzIwMDk4MzA2OA==
     */

    public String platform;
    /**
     * Paging values are strings. In the sample, pages count from 1 with 10 rows.
     */
    public String pageCount;
    /**
     * Dates use the 14-digit yyyyMMddHHmmss form of the sample.
     */
    public String beginDate;
    public String endDate;
    public String pageIndex;
    public String lic;
}
