/*
 * Request holding just lntOrderNum, the same single field as XiCardOpenCardParam.
 */
package com.evvonix.rechargelibrary.bean.apiParam.xicard;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class XiCardOrderBackParam extends BaseBean {
    public String lntOrderNum;
}
