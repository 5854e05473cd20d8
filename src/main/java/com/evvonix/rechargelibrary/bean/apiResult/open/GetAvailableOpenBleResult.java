/*
 * Response bean of four public strings; status is text, so callers compare it as a string.
 */
package com.evvonix.rechargelibrary.bean.apiResult.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

/**
 * GetAvailableOpenBleResult 返回结果
 */
public class GetAvailableOpenBleResult extends BaseBean {
    public String imageUrl;
    public String mobileVendor;
    public String showName;
    public String status;
}
