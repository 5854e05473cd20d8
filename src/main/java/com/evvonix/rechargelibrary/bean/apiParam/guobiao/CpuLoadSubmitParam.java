package com.evvonix.rechargelibrary.bean.apiParam.guobiao;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class CpuLoadSubmitParam extends BaseBean {


    /**
     * cret : 0904b0f479039000
     * tret : 2f4b22
     * cstatus : 1
     * cinfo :
     * pic : 1900000001181110
     * swater : 00060956
     * imoney : 1000
     * ivouno : 1227186286920015
     * icnt : 9000FFFF
     * iupper : 11A900
     * ilower : 110A6E
     * ibal : 0
     * tac : 4154432B00928310
     * lic : MTAwMDA0MjczMjAwMDAwMA==
     * platform : Android API Latest 6.0
     */

    public String cret;
    public String tret;
    public String cstatus;
    public String cinfo;
    public String pic;
    public String swater;
    public String imoney;
    public String ivouno;
    /**
     * icnt, iupper, ilower and tac hold hex digits in the sample, e.g. 9000FFFF. As strings they
     * keep their exact digits.
     */
    public String icnt;
    public String iupper;
    public String ilower;
    /**
     * ibal may be 0. An unset value is null, not zero.
     */
    public String ibal;
    public String tac;
    public String lic;
    public String platform;
}
