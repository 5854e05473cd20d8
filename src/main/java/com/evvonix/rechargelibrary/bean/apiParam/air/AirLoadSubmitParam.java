/*
 * Shares four field names with AirLoadParam but is a separate BaseBean, swapping transinfo for
 * transinfo3 and adding four more strings.
 */
package com.evvonix.rechargelibrary.bean.apiParam.air;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class AirLoadSubmitParam extends BaseBean {

    public String physicalCardNum;
    public String type;
    public String logicalcardnum;
    public String ibal;
    public String imoney;
    public String transinfo3;
    public String swater;
    public String iupper;
    public String iwater;
}
