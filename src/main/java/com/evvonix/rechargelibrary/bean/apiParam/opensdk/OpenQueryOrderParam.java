/*
 * Order-query request with a start and end date for the window, paging fields offset and index,
 * and the shared identity fields.
 */
package com.evvonix.rechargelibrary.bean.apiParam.opensdk;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class OpenQueryOrderParam extends BaseBean {
    public String startDate;
    public String endDate;
    public String offset;
    public String index;

    public String cplc;
    public String appId;
    public String userId;
    public String merchantId;
}
