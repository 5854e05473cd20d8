package com.evvonix.rechargelibrary.bean.apiResult;

/**
 * 与 com.raldetix.bean.apiResultBean.GetGoodsInfoResult 是同一个商品信息，故直接继承它
 */
public class GetGoodsInfoResult extends com.raldetix.bean.apiResultBean.GetGoodsInfoResult {
}
