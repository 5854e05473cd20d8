/*
 * Carries the agreement sign message in one public string field.
 */
package com.raldetix.bean.apiResultBean.barCode;

import com.raldetix.bean.BaseBean;

/**
 * 用于承载自动充值协议结果的类
 */
public class AgreementSignResult extends BaseBean {
    public String signMsg;
}
