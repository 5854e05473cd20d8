package com.raldetix.bean.apiParamBean;

import com.raldetix.bean.BaseBean;

/**
 * This extends the recharge library's BaseBean rather than com.raldetix.bean.BaseBean.
 */
public class GetAppVerParam extends BaseBean {
    public String apptype ;
}
