/*
 * Wraps a list of SyncCartItem entries, each holding a goods id, quantity, price and bp as
 * Strings.
 */
package com.raldetix.bean.apiParamBean;

import java.util.List;
import com.raldetix.bean.BaseBean;

/**
 * SyncCartParam 请求参数
 */
public class SyncCartParam extends BaseBean {
    private List<SyncCartItem> items;

    public void setItems(List<SyncCartItem> items) {
        this.items = items;
    }

    /**
     * A non-static inner class, so items must be built from an existing SyncCartParam, e.g.
     * param.new SyncCartItem(); numeric values such as qty stay text.
     */
    public class SyncCartItem extends BaseBean {
        private String bp;
        private String goodsId;
        private String price;
        private String qty;

        public void setBp(String bp) {
            this.bp = bp;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setQty(String qty) {
            this.qty = qty;
        }
    }
}
