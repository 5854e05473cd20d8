package com.evvonix.rechargelibrary.bean.apiParam.guobiao;

import com.evvonix.rechargelibrary.bean.BaseBean;

/**
 * 北京\云南关闭地标国标初始化操作
 */
public class CloseProvincialStandardInitParam extends BaseBean {
    /**
     * pic : 1900000001181110
     * iwater : 67acac7c
     * swater : 00060982
     * lic : MTAwMDA0MjczMjAwMDAwMA==
     * platform : Android API Latest 6.0
     */

    public String pic;
    /**
     * This is the same pic, iwater, swater and lic set that the matching submit step carries.
     */
    public String iwater;
    public String swater;
    public String lic;
    public String platform;
}
