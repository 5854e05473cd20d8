/*
 * Holds the iwater and swater strings returned by a close submit call.
 */
package com.evvonix.rechargelibrary.bean.apiResult.guobiao;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class CloseProvincialStandardSubmitResult extends BaseBean {

    public String iwater;
    public String swater;
}
