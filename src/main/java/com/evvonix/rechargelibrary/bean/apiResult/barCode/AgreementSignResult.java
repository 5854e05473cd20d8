/*
 * Holds the signMsg string returned by an agreement signing call.
 */
package com.evvonix.rechargelibrary.bean.apiResult.barCode;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class AgreementSignResult extends BaseBean {

    public String signMsg;
}
