/*
 * One available city: card configuration id, city code, names, image URL and service fee.
 * serviceFee is free text such as "5 元/单次", not a bare number.
 */
package com.evvonix.rechargelibrary.bean.apiResult.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class GetAvailableCityResult extends BaseBean {

    /**
     * cardConfigurationId : 1
     * cityCode : 1
     * cityName : 测试城市
     * showName : 测试城市
     * serviceFee : 5 元/单次
     */

    public String cardConfigurationId;
    public String cityCode;
    public String cityName;
    public String showName;
    public String imageUrl;
    public String serviceFee;
}
