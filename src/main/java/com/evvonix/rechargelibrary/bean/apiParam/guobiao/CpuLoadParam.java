package com.evvonix.rechargelibrary.bean.apiParam.guobiao;

import com.evvonix.rechargelibrary.bean.BaseBean;

/**
 * CPU圈存确认
 */
public class CpuLoadParam extends BaseBean {


    /**
     * cret : 0904b0f679039000
     * tret : b03637
     * cinfo :
     * pic : 1900000001181110
     * swater : 00060960
     * lic : MTAwMDA0MjczMjAwMDAwMA==
     * platform : Android API Latest 6.0
     */

    public String cret;
    /**
     * There is no iwater here, unlike the close and ARPC params. swater is still zero-padded text.
     */
    public String tret;
    public String cinfo;
    public String pic;
    public String swater;
    public String lic;
    public String platform;
}
