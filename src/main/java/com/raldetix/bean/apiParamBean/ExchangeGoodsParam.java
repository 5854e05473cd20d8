/*
 * Names the goods by id and type for an exchange request; both are unvalidated Strings.
 */
package com.raldetix.bean.apiParamBean;

import com.raldetix.bean.BaseBean;

/**
 * ExchangeGoodsParam 请求参数
 */
public class ExchangeGoodsParam extends BaseBean {
    private String id;
    private String type;

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
