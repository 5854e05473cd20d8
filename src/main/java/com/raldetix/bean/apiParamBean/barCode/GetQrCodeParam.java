/*
 * Public fields for fetching a ride code: location, city, platform id, sign type and version.
 */
package com.raldetix.bean.apiParamBean.barCode;

import com.raldetix.bean.BaseBean;

/**
 * 方法描述: 获取乘车码
 */

public class GetQrCodeParam extends BaseBean {
    public String lat ;
    public String lng ;
    public String cityCode ;
    public String cityName ;
    public String platformId ;
    public String signType;
    public String version;
}
