package com.evvonix.rechargelibrary.bean.apiResult.redeem;

/**
 * 与 com.raldetix.bean.apiResultBean.redeem.RedeemPayOrderResult 是同一个，故直接继承它
 */
public class RedeemPayOrderResult extends com.raldetix.bean.apiResultBean.redeem.RedeemPayOrderResult {
}
