/*
 * Holds a paged complaint list query for a user. pageNumber and pageNo are ints defaulting to 0,
 * and the date bounds starDate and endDate are free text.
 */
package com.evvonix.rechargelibrary.bean.apiParam.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class OpenComplainListParam extends BaseBean {

    /**
     * pageNumber : 1
     * starDate : 2017-09-26 12:09:20...
     * pageNo : 1
     * status : 首次调单
     * endDate : 2017-09-26 12:09:20...
     */

    public String userId;
    public int pageNumber;
    public String starDate;
    public int pageNo;
    public String status;
    public String endDate;
}
