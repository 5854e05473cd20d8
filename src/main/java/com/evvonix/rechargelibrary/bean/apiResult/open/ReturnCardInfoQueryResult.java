/*
 * Card-return rule query: whether the card can be returned, the refundable fee, and the list of
 * per-day return conditions.
 */
package com.evvonix.rechargelibrary.bean.apiResult.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

import java.util.List;

public class ReturnCardInfoQueryResult extends BaseBean{

    //退卡规则结果类
    public List<ReturnCardCondition> returnCardCondition;
    public String isReturnable;//是否可退卡

    public String refundableServiceFee;//可退卡费用

    //退卡规则
    public class ReturnCardCondition{
        /**
         * ReturnCardCondition is a non-static inner class, so each instance belongs to an
         * enclosing result object.
         */
        public String conditionDay;//第几天
        public String conditionDesc;//退卡规则描述
        public String condition;//第几天退多少
    }







}
