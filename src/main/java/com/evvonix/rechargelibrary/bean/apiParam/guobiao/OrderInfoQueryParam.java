/*
 * Queries order info with a platform string and a list of order strings, which may be null or
 * empty.
 */
package com.evvonix.rechargelibrary.bean.apiParam.guobiao;

import com.evvonix.rechargelibrary.bean.BaseBean;

import java.util.List;

/**
 * 订单信息页面查询
 */

public class OrderInfoQueryParam extends BaseBean {
    public String platform;
    public List<String> orderarr;
}
