/*
 * Looks up an order by its pay sequence string.
 */
package com.evvonix.rechargelibrary.bean.apiParam.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class OpenOrderByPaySeqParam extends BaseBean {
    public String paySequence;
}
