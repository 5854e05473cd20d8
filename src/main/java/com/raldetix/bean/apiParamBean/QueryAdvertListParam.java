/*
 * Input for an advert list query, holding only an app type behind a getter and setter.
 */
package com.raldetix.bean.apiParamBean;

import com.raldetix.bean.BaseBean;

public class QueryAdvertListParam extends BaseBean {
    private String apptype;

    public String getApptype() {
        return apptype;
    }

    public void setApptype(String apptype) {
        this.apptype = apptype;
    }
}
