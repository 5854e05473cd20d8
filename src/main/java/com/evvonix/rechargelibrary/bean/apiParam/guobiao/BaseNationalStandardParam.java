/*
 * Holds a data payload and a timestamp, both as text; the sample timestamp is fourteen digits,
 * year through seconds.
 */
package com.evvonix.rechargelibrary.bean.apiParam.guobiao;

import com.evvonix.rechargelibrary.bean.BaseBean;

/**
 * 所有国标交易基本的参数
 */
public class BaseNationalStandardParam extends BaseBean{
    /**
     * data :
     * timestamp : 20180322155220
     */

    public String data;
    public String timestamp;
}
