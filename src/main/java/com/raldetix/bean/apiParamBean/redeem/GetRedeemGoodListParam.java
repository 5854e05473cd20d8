/*
 * Carries two public string parameters, phone and type, with no logic.
 */
package com.raldetix.bean.apiParamBean.redeem;

import com.raldetix.bean.BaseBean;

public class GetRedeemGoodListParam extends BaseBean {

    /**
     * phone :
     * type : 1
     */
    public String phone;
    public String type;

}
