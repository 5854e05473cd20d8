package com.raldetix.bean.apiParamBean;

import com.raldetix.bean.BaseBean;

/**
 * This extends the recharge library's BaseBean, not com.raldetix.bean.BaseBean.
 */
public class CheckBlackListParam extends BaseBean {
    public String apptype ;
}
