package com.evvonix.rechargelibrary.bean.apiParam.guobiao;

import com.evvonix.rechargelibrary.bean.BaseBean;

/**
 * 国标获取卡余额
 */
public class NationGetBalanceParam extends BaseBean {
    /**
     * lic : MTk2ODQ4MjEwMTcxMTE3NQ==
     * platform : Android API Latest 6.0
     */

    public String lic;
    /**
     * Only two fields are sent to read the balance.
     */
    public String platform;
}
