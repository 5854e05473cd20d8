/*
 * Adds setters for the inherited username and transtype fields, so code in this package can fill
 * the parent's request parameter.
 */
package com.evvonix.rechargelibrary.bean.apiParam;

/**
 * 与 com.belrero.net.bean.param.FetchPayWayWithoutSeqParam 是同一个请求参数（用户手机号、卡包服务ID），故继承它
 */
public class FetchPayWayWithoutSeqParam extends com.belrero.net.bean.param.FetchPayWayWithoutSeqParam {

    public void setUsername(String username) {
        this.username = username;
    }

    public void setTranstype(String transtype) {
        this.transtype = transtype;
    }
}
