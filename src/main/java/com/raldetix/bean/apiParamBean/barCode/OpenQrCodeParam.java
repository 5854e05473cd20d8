/*
 * Public fields for applying to open a ride code: sign type, location and city.
 */
package com.raldetix.bean.apiParamBean.barCode;

import com.raldetix.bean.BaseBean;

/**
 * 方法描述: 申请开通乘车码
 */

public class OpenQrCodeParam extends BaseBean {
    public String signType;
    public String lat;
    public String lng;
    public String cityCode;
    public String cityName;
}
