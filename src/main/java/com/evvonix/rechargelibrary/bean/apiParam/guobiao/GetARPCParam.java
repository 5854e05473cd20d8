package com.evvonix.rechargelibrary.bean.apiParam.guobiao;

import com.evvonix.rechargelibrary.bean.BaseBean;

/**
 * ARPC获取
 */
public class GetARPCParam extends BaseBean {
    /**
     * cret : 0904b0ef79039000
     * tret : 64ce58
     * pic : 1900060001341071
     * iwater : 654c9923
     * swater : 00000265
     * lic : MTkwMDA2MDAwMTM0MTA3MTkwMDA2MDAwMQ==
     * platform : Android API Latest 6.0
     * cinfo1 : 000A180A5000C2670000BC
     * cinfo3 : 7081622181C82E0451495F961A6CA537
     * cinfo2 : C8A42EB0D49F370F1C5A5DF02BCADBCF
     */

    public String cret;
    public String tret;
    public String pic;
    public String iwater;
    public String swater;
    public String lic;
    public String platform;
    /**
     * cinfo is split three ways. The sample lengths are 22, 32 and 32 hex digits, declared in the
     * order 1, 3, 2 as the sample lists them.
     */
    public String cinfo1;
    public String cinfo3;
    public String cinfo2;
}
