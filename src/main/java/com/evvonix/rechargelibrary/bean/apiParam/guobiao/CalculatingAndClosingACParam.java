package com.evvonix.rechargelibrary.bean.apiParam.guobiao;

import com.evvonix.rechargelibrary.bean.BaseBean;

/**
 * 计算并生成关闭AC
 */
public class CalculatingAndClosingACParam extends BaseBean {

    /**
     * cret : 0904b0f879039000
     * tret : e02680
     * cinfo :
     * platform : Android API Latest 6.0
     * pic : 1900000001181110
     * iwater : 67ae2c5f
     * swater : 00060983
     * lic : MTAwMDA0MjczMjAwMDAwMA==
     */

    public String cret;
    /**
     * Values such as iwater and swater stay strings so leading zeros survive, e.g. 00060983.
     */
    public String tret;
    public String cinfo;
    public String platform;
    public String pic;
    public String iwater;
    public String swater;
    public String lic;
}
