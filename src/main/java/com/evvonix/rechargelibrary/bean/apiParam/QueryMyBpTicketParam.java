package com.evvonix.rechargelibrary.bean.apiParam;

/**
 * 与 com.raldetix.bean.apiParamBean.QueryMyBpTicketParam 是同一个，故直接继承它
 */
public class QueryMyBpTicketParam extends com.raldetix.bean.apiParamBean.QueryMyBpTicketParam {
}
