package com.evvonix.rechargelibrary.bean.apiResult.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class OpenOrderRefundResult  extends BaseBean {

    /**
     * refundSequence : $4243B9A636A6493B9AA31E5C1513F52A
     * refundAmt : 3.00
     * refundTime : 2017-03-27 14:57:00
     * refundChannel : 3
     * status : 0
     * refundFee : 0.06
     * transAmt : 3.06
     */

    public String refundSequence;
    public String refundAmt;
    public String refundTime;
    public String refundChannel;
    public String status;//0-未开始 1-正在退款 2-退款失败 3-退款成功
    /**
     * In the sample, transAmt 3.06 equals refundAmt 3.00 plus refundFee 0.06. All three are
     * strings.
     */
    public String refundFee;
    public String transAmt;
}
