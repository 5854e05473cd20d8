/*
 * Complaint list response: the total count as a String and the ComplainOrder entries.
 */
package com.evvonix.rechargelibrary.bean.apiResult.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

import java.util.List;

public class OpenComplainListResult extends BaseBean{

    /**
     * totalNum : 5
     * orderList : [{"transType":"10","orderAmount":"30","orderTime":"2018-06-12T10:23:32","bankName":"工商银行","transNo":"","remark":"","step":"1","contact":"","repairNum":"","replyOpinion":"","type":null},{"transType":"10","orderAmount":"30","orderTime":"2018-06-12T10:21:42","bankName":"工商银行","transNo":"","remark":"","step":"1","contact":"","repairNum":"","replyOpinion":"","type":null},{"transType":"10","orderAmount":"30","orderTime":"2018-06-12T09:52:56","bankName":"工商银行","transNo":"","remark":"","step":"1","contact":"","repairNum":"","replyOpinion":"","type":null},{"transType":"10","orderAmount":"30","orderTime":"2018-06-12T09:52:35","bankName":"工商银行","transNo":"","remark":"","step":"1","contact":"","repairNum":"","replyOpinion":"","type":null},{"transType":"10","orderAmount":"30","orderTime":"2018-06-12T09:52:07","bankName":"工商银行","transNo":"","remark":"","step":"1","contact":"","repairNum":"","replyOpinion":"","type":null}]
     */

    public String totalNum;
    /**
     * In the sample, all five entries share transType "10" and a null type and differ only in
     * orderTime, so ComplainOrder.equals keeps them distinct. Entries with the same time would
     * collapse in a set.
     */
    public List<ComplainOrder> orderList;


}
