package com.evvonix.rechargelibrary.bean.apiParam;

import com.evvonix.rechargelibrary.bean.BaseBean;

/**
 * 请求参数
 * 参数名称 说明 是否必传
 * apptype app类型
 * 0:app及web
 * 1:pos机
 */
public class QueryAdvertListParam extends BaseBean {
    /**
     * apptype is a string, so the codes "0" or "1" are passed as text, not as ints.
     */
    private String apptype;

    public String getApptype() {
        return apptype;
    }

    public void setApptype(String apptype) {
        this.apptype = apptype;
    }
}
