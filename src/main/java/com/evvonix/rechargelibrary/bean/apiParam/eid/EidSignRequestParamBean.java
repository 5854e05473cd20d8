/*
 * Carries an eid signing request: sequence id, app id and the request packet, as public Strings
 * with no checks.
 */
package com.evvonix.rechargelibrary.bean.apiParam.eid;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class EidSignRequestParamBean extends BaseBean {
    /**
     * biz_sequence_id : 123456
     * app_id : 100000
     * eid_req_packet : 给签名服务的请求包
     */

    public String biz_sequence_id;
    public String app_id;
    public String eid_req_packet;
}
