/*
 * Holds the iwater, apdu and swater strings returned by an ARPC request.
 */
package com.evvonix.rechargelibrary.bean.apiResult.guobiao;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class GetARPCResult extends BaseBean {

    public String iwater;
    public String apdu;
    public String swater;
}
