/*
 * Request bean whose only field, openId, is public and set directly.
 */
package com.evvonix.rechargelibrary.bean.apiParam.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

/**
 * GetWatchNetStatusParam 请求参数
 */
public class GetWatchNetStatusParam extends BaseBean {
    public String openId;
}
