/*
 * One public string field, isSuccess, holding the result as text.
 */
package com.raldetix.bean.apiResultBean.barCode;

import com.raldetix.bean.BaseBean;

/**
 * 用于承载自动充值结果的类
 */
public class IsAgreementSignResult extends BaseBean {
    public String isSuccess;
}
