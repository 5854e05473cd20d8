package com.evvonix.rechargelibrary.bean.apiParam.guobiao;

import com.evvonix.rechargelibrary.bean.BaseBean;

/**
 * 国标登录操作
 */
public class AppLoginParam extends BaseBean {

    /**
     * type : gb
     * platform : Android API Latest 6.0
     */

    public String type;
    /**
     * platform is free text describing the device, as the sample shows.
     */
    public String platform;
}
