/*
 * A redeemable goods entry with an id, name, description and three point or amount values, all
 * kept as strings.
 */
package com.raldetix.bean.apiResultBean.redeem;

import com.raldetix.bean.BaseBean;

/**
 * 查询可兑换商品列表返回结果
 *
 */
public class GetRedeemGoodListResult extends BaseBean {
    public String id;
    public String goodName;
    public String goodDes;
    public String points;
    public String chargeamt;
    public String consumePoints;
}
