/*
 * Read-only view of one order's details: address, order number, time, status text, total and a
 * list of BpOrderDetailItem lines.
 */
package com.raldetix.bean.apiResultBean;

import java.util.List;
import com.raldetix.bean.BaseBean;

/**
 * BpOrderDetailResult 返回结果
 */
public class BpOrderDetailResult extends BaseBean {
    private String address;
    /**
     * getItems returns the stored reference, so a caller that changes the list changes this
     * object; it is null if the list was never filled.
     */
    private List<BpOrderDetailItem> items;
    private String orderNo;
    private String orderTime;
    private String statusString;
    /**
     * totalBp is a String, so any arithmetic on it needs parsing by the caller.
     */
    private String totalBp;

    public String getAddress() {
        return address;
    }

    public List<BpOrderDetailItem> getItems() {
        return items;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getStatusString() {
        return statusString;
    }

    public String getTotalBp() {
        return totalBp;
    }

    /**
     * A non-static inner class, so each item needs an enclosing BpOrderDetailResult;
     * GetBpOrderResult reuses this type for its own item list.
     */
    public class BpOrderDetailItem extends BaseBean {
        private String bp;
        private String count;
        private String name;
        private String url;

        public String getBp() {
            return bp;
        }

        public String getCount() {
            return count;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
