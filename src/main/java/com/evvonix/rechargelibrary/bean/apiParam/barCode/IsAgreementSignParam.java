/*
 * Declares the same six public string fields as AgreementSignParam, yet stays a separate type
 * extending BaseBean.
 */
package com.evvonix.rechargelibrary.bean.apiParam.barCode;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class IsAgreementSignParam extends BaseBean {


    public String sign;

    public String signType;

    public String lng;

    public String lat;

    public String cityCode;

    public String cityName;

}
