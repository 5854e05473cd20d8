/*
 * Response with a complaint id and an isSuccess flag for that complaint.
 */
package com.evvonix.rechargelibrary.bean.apiResult.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

//查询领卡/充值退款是否成功的结果，即查询投诉列表中主动投诉的结果
public class OpenSpecialComplainResult  extends BaseBean {
    /**
     * isSuccess : 1
     * complainId : 23
     */

    public String isSuccess;//1是已经退款了
    public String complainId;
}
