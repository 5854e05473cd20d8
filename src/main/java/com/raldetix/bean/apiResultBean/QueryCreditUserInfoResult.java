package com.raldetix.bean.apiResultBean;

import com.raldetix.bean.BaseBean;

/**
 * 查询信用共享用户信息返回实体
 *
 * @className: QueryCreditUserInfoResult
 */
public class QueryCreditUserInfoResult extends BaseBean {
    /**
     * Unlike its neighbours, this bean's BaseBean comes from rechargelibrary; unset ints read 0.
     */
    public int days; // 信用天数
    public int amount; // 透支金额限额（额外增加的倍数，单位1）
    public int counts;  // 透支次数限额（额外增加的倍数，单位1）
}
