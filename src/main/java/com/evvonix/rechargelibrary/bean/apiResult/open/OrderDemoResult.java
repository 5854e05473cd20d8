/*
 * Response holding a single buyId string.
 */
package com.evvonix.rechargelibrary.bean.apiResult.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class OrderDemoResult extends BaseBean{
    /**
     * buyId : xxxxxxxx
     */

    public String buyId;
}
