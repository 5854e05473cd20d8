/*
 * Holds five public strings, offset, status, index, endDate and startDate, with no defaults or
 * checks.
 */
package com.evvonix.rechargelibrary.bean.apiParam.barCode;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class QrCodeOrderParam extends BaseBean {


    public String offset;

    public String status;

    public String index;

    public String endDate;

    public String startDate;

}
