package com.evvonix.rechargelibrary.bean.apiParam.guobiao;

import com.evvonix.rechargelibrary.bean.BaseBean;

/**
 * 北京\云南关闭地标国标提交操作
 */
public class CloseProvincialStandardSubmitParam extends BaseBean {

    /**
     * cret : 0904b0f879039000
     * tret : b7a1
     * cinfo :
     * pic : 1900000001181110
     * iwater : 67acac7c
     * swater : 00060982
     * lic : MTAwMDA0MjczMjAwMDAwMA==
     * platform : Android API Latest 6.0
     */

    public String cret;
    /**
     * Adds cret, tret and cinfo to the init fields. The sample reuses the init step's iwater and
     * swater.
     */
    public String tret;
    public String cinfo;
    public String pic;
    public String iwater;
    public String swater;
    public String lic;
    public String platform;

}
