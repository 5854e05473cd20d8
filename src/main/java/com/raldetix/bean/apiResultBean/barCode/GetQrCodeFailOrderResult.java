/*
 * A fail-order record whose identity rests only on orderId, since equals and hashCode both ignore
 * every other field.
 */
package com.raldetix.bean.apiResultBean.barCode;

import com.raldetix.bean.BaseBean;

/**
 * 用于承载查询二维码失败结果的类
 */
public class GetQrCodeFailOrderResult extends BaseBean {
    /**
     * 订单ID
     */
    public String orderId;

    public String paytype;

    public String totalCount;

    public String payTime;

    /**
     * 订单状态
     */
    public String status;
    public String statusString;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        GetQrCodeFailOrderResult that = (GetQrCodeFailOrderResult) o;

        // Two records with a null orderId count as equal, and the getClass check means a subclass
        // instance never equals this class.
        return orderId != null ? orderId.equals(that.orderId) : that.orderId == null;
    }

    @Override
    public int hashCode() {
        return orderId != null ? orderId.hashCode() : 0;
    }
}
