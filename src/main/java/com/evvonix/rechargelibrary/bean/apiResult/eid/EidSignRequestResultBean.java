/*
 * Holds the sign_cmd string returned by an eID sign request.
 */
package com.evvonix.rechargelibrary.bean.apiResult.eid;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class EidSignRequestResultBean extends BaseBean {

    public String sign_cmd;
}
