/*
 * Holds the isSuccess value of an agreement-signed check, kept as a string.
 */
package com.evvonix.rechargelibrary.bean.apiResult.barCode;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class IsAgreementSignResult extends BaseBean {

    public String isSuccess;
}
