/*
 * Describes an order submission: an address id, a type and a list of OrderBpSubmitItem entries,
 * each holding an id and a count.
 */
package com.raldetix.bean.apiParamBean;

import java.util.List;
import com.raldetix.bean.BaseBean;

/**
 * OrderBpSubmitParam 请求参数
 */
public class OrderBpSubmitParam extends BaseBean {
    private String addressId;
    private String type;
    private List<OrderBpSubmitItem> items;

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setItems(List<OrderBpSubmitItem> items) {
        this.items = items;
    }

    /**
     * A non-static inner class, so an item can only be created through an enclosing instance, e.g.
     * param.new OrderBpSubmitItem(); count is kept as a String.
     */
    public class OrderBpSubmitItem extends BaseBean {
        private String count;
        private String id;

        public void setCount(String count) {
            this.count = count;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
