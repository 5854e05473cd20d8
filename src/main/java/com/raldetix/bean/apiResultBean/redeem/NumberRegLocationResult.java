package com.raldetix.bean.apiResultBean.redeem;

import com.raldetix.bean.BaseBean;

/**
 * 用于承载手机号归属地返回结果的类
 *
 */
public class NumberRegLocationResult extends BaseBean {
    /**
     * 是否是移动归属地
     */
    public String isMobile;
}
