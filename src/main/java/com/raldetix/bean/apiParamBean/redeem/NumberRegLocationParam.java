/*
 * Holds phone and type as public strings; both stay null until assigned.
 */
package com.raldetix.bean.apiParamBean.redeem;

import com.raldetix.bean.BaseBean;

public class NumberRegLocationParam extends BaseBean {

    /**
     * phone :
     * type : 0
     */
    public String phone;
    public String type;

}
