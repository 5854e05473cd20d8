/*
 * One transaction record in snake_case, matching QueryMeiZuInfoResult; the type and status codes
 * are each paired with a _desc text.
 */
package com.evvonix.rechargelibrary.bean.apiResult;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class MeiZuTransRecords extends BaseBean {
    public String transaction_type;
    public String transaction_type_desc;
    public String transaction_status;
    public String transaction_status_desc;
    public String transaction_time;
    public String transaction_amount;
}
