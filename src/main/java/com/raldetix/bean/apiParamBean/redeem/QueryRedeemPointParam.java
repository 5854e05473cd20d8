/*
 * Groups phone and type as public, mutable string fields with no behaviour.
 */
package com.raldetix.bean.apiParamBean.redeem;

import com.raldetix.bean.BaseBean;

public class QueryRedeemPointParam extends BaseBean {

    /**
     * phone :
     * type : 0
     */
    public String phone;
    public String type;

}
