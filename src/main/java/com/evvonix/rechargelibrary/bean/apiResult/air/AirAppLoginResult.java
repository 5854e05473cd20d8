/*
 * Holds the pki and toreader string values from an air login response.
 */
package com.evvonix.rechargelibrary.bean.apiResult.air;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class AirAppLoginResult extends BaseBean {

    public String pki;
    public String toreader;
}
