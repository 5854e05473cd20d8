/*
 * Public fields for querying the agreement sign status: location, city and sign type.
 */
package com.raldetix.bean.apiParamBean.barCode;

import com.raldetix.bean.BaseBean;

/**
 * 方法描述: 查询协议签署状态
 */

public class IsAgreementSignParam extends BaseBean {
    public String lat ;
    public String lng ;
    public String cityCode ;
    public String cityName ;
    public String signType;
}
