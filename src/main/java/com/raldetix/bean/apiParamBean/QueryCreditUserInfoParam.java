/*
 * Input for the credit payment limit query, holding only lcn behind a getter and setter.
 */
package com.raldetix.bean.apiParamBean;

import com.raldetix.bean.BaseBean;

/**
 * 方法描述: 信誉支付的额度信息查询接口
 */

public class QueryCreditUserInfoParam extends BaseBean {

    private String lcn ;

    public String getLcn() {
        return lcn;
    }

    public void setLcn(String lcn) {
        this.lcn = lcn;
    }
}
