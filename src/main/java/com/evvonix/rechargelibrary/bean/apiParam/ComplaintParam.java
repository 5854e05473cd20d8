package com.evvonix.rechargelibrary.bean.apiParam;

/**
 * 与 com.raldetix.bean.apiParamBean.ComplaintParam 是同一个，故直接继承它
 */
public class ComplaintParam extends com.raldetix.bean.apiParamBean.ComplaintParam {
}
