/*
 * Wraps the list of ShopOrder rows; getOrderList returns the stored reference, which is null if
 * absent.
 */
package com.raldetix.bean.apiResultBean;

import java.util.List;
import com.raldetix.bean.BaseBean;

/**
 * ShopTradeDetailResult 返回结果
 */
public class ShopTradeDetailResult extends BaseBean {
    private List<ShopOrder> orderList;

    public List<ShopOrder> getOrderList() {
        return orderList;
    }
}
