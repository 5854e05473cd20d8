/*
 * Summarizes one order with its id, status, total and item count, all read-only.
 */
package com.raldetix.bean.apiResultBean;

import com.raldetix.bean.BaseBean;

import java.util.List;

/**
 * GetBpOrderResult 返回结果
 */
public class GetBpOrderResult extends BaseBean {
    private String id;
    /**
     * Reuses BpOrderDetailResult.BpOrderDetailItem, so any change to that inner class changes both
     * result types.
     */
    private List<BpOrderDetailResult.BpOrderDetailItem> items;
    private String status;
    private String totalBp;
    private String totalItemCount;

    public String getId() {
        return id;
    }

    public List<BpOrderDetailResult.BpOrderDetailItem> getItems() {
        return items;
    }

    public String getStatus() {
        return status;
    }

    public String getTotalBp() {
        return totalBp;
    }

    public String getTotalItemCount() {
        return totalItemCount;
    }
}
