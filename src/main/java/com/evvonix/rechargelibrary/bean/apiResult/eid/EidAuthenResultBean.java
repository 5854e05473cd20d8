/*
 * Holds the received string returned by an eID authentication call.
 */
package com.evvonix.rechargelibrary.bean.apiResult.eid;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class EidAuthenResultBean extends BaseBean {

    public String received;
}
