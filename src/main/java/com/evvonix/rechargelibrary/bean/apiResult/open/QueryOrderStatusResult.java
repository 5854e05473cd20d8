/*
 * Order status response: balance, card number and status, all kept as strings.
 */
package com.evvonix.rechargelibrary.bean.apiResult.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class QueryOrderStatusResult  extends BaseBean {

    /**
     * balance : 582  312
     * status : 1
     */

    public String balance;
    public String cardNo;
    public String status;
}
