/*
 * Result with cplc plus seid and walletVersionCode, the version code being a string rather than a
 * number.
 */
package com.evvonix.rechargelibrary.bean.apiResult;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class QueryOppoCplcResult extends BaseBean {
    public String cplc;
    public String seid;
    public String walletVersionCode;
}
