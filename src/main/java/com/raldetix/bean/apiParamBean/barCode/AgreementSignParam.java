/*
 * Public fields for signing the ride-code agreement: location, city and sign type.
 */
package com.raldetix.bean.apiParamBean.barCode;

import com.raldetix.bean.BaseBean;

/**
 * 方法描述: 签署协议
 */

public class AgreementSignParam extends BaseBean {
    public String lat ;
    public String lng ;
    public String cityCode ;
    public String cityName ;
    public String signType ;
}
