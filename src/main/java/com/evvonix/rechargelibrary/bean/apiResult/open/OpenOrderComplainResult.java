package com.evvonix.rechargelibrary.bean.apiResult.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class OpenOrderComplainResult  extends BaseBean {

    /**
     * isSuccess : 1
     * complainId : 58
     */

    // isSuccess 处理结果标识 （0-未处理 1-已处理）

    public String isSuccess;
    /**
     * complainId is kept as a string, like every field here.
     */
    public String complainId;
}
