/*
 * Holds the TIM, BAL and LAST strings of a balance response.
 */
package com.evvonix.rechargelibrary.bean.apiResult.guobiao;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class NationGetBalanceResult extends BaseBean {

    public String TIM;
    public String BAL;
    public String LAST;
}
