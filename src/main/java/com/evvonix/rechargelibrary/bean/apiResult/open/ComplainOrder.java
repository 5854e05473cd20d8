/*
 * One complaint entry from the complaint list, with all values held as strings. equals and
 * hashCode look only at transType, orderTime and type. Two entries that agree on those three are
 * the same object for equality, even if amount, order ids, card or contact differ. Both methods
 * use the same three fields, so hash-based collections stay consistent with equals.
 */
package com.evvonix.rechargelibrary.bean.apiResult.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

/**
 * 投诉列表
 */

public class ComplainOrder extends BaseBean {

    /**
     * transType : 10
     * orderAmount : 30
     * orderTime : 2018-06-12T10:23:32
     * bankName : 工商银行
     * transNo :
     * remark :
     * step : 1
     * contact :
     * repairNum :
     * replyOpinion :
     * type : null
     */

    //充值待确认时无返回

    public String transType;
    public String orderAmount;
    public String orderTime;
    public String lntOrderId;

    public String partnerOrderId;

    public String cardNum;
    public String bankName;
    public String accountNum;
    public String remark;
    public String step;
    public String contact;
    public String repairNum;
    public String replyOpinion;
    public String type;
    public String userId;
    public String phone;

    public String complainSource;//来源 0 为自有渠道，1 为BFB 渠道，2 为第三方SDK 渠道
    public String hitchCardPayType;//卡卡转账反馈类型 0=微信；1=银行


    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // getClass is used rather than instanceof, so a subclass instance never equals a plain
        // ComplainOrder.
        if (obj == null || getClass() != obj.getClass()) return false;

        ComplainOrder that = (ComplainOrder) obj;

        // Each field is compared null-safely: two nulls match, and a null never matches a value.
        // For example, two entries with transType "10", orderTime "2018-06-12T10:23:32" and type
        // null are equal.
        if (transType != null ? !transType.equals(that.transType) : that.transType != null)
            return false;
        if (orderTime != null ? !orderTime.equals(that.orderTime) : that.orderTime != null)
            return false;
        return type != null ? type.equals(that.type) : that.type == null;
    }

    /**
     * Folds the same three fields with the 31 multiplier, and a null field adds 0. Objects that
     * are equal under equals therefore always share a hash.
     */
    @Override
    public int hashCode() {
        int result = transType != null ? transType.hashCode() : 0;
        result = 31 * result + (orderTime != null ? orderTime.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }
}
