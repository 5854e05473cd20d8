/*
 * Groups five public string fields for an air load request; callers fill them directly with no
 * checks.
 */
package com.evvonix.rechargelibrary.bean.apiParam.air;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class AirLoadParam extends BaseBean {

    public  String physicalCardNum;
    public  String type;
    public  String logicalcardnum;
    public  String ibal;
    public  String transinfo;

}
