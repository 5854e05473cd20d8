package com.evvonix.rechargelibrary.bean.apiParam.guobiao;

import com.evvonix.rechargelibrary.bean.BaseBean;

/**
 * 北京\云南关闭地标国标查询操作
 */
public class CloseProvincialStandardQueryParam extends BaseBean {
    /**
     * ctp : 1
     * pic : 1900000001181110
     * lic : MTAwMDA0MjczMjAwMDAwMA==
     * platform : Android API Latest 6.0
     */

    public String ctp;
    /**
     * Unlike the init and submit params, no iwater or swater is sent here.
     */
    public String pic;
    public String lic;
    public String platform;
}
