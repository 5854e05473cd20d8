/*
 * Carries an eid authentication request: sequence id, app id and signed packet, as public String
 * fields left null until set.
 */
package com.evvonix.rechargelibrary.bean.apiParam.eid;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class EidAuthenParamBean extends BaseBean {

    /**
     * biz_sequence_id : 123456
     * app_id : 100000
     * eid_sign_packet : 符签名服务器返回的签名值
     */

    public String biz_sequence_id;
    public String app_id;
    public String eid_sign_packet;
}
