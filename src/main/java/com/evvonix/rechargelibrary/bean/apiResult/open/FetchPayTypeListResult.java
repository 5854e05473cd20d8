/*
 * Payment-type list response: a status string and the list of FetchOpenPayType entries, as in the
 * sample.
 */
package com.evvonix.rechargelibrary.bean.apiResult.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

import java.util.List;

public class FetchPayTypeListResult extends BaseBean {
    /**
     * status : 1
     * data : [{"payType":"1","desc":"APP充值"}]
     */

    public String status;
    public List<FetchOpenPayType> data;
}
