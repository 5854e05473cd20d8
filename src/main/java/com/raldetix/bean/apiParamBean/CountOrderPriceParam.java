/*
 * Carries the order items, typed as OrderBpSubmitParam's nested item class, for an order price
 * calculation; items is null until setItems is called.
 */
package com.raldetix.bean.apiParamBean;

import com.raldetix.bean.BaseBean;

import java.util.List;

/**
 * 方法描述: 订单价格计算
 */

public class CountOrderPriceParam extends BaseBean{
    private List<OrderBpSubmitParam.OrderBpSubmitItem> items ;

    public List<OrderBpSubmitParam.OrderBpSubmitItem> getItems() {
        return items;
    }

    public void setItems(List<OrderBpSubmitParam.OrderBpSubmitItem> items) {
        this.items = items;
    }
}
