/*
 * Holds sign, signType, lng, lat, cityCode and cityName as public strings, each null until set.
 */
package com.evvonix.rechargelibrary.bean.apiParam.barCode;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class AgreementSignParam extends BaseBean {


    public String sign;

    public String signType;

    public String lng;

    public String lat;

    public String cityCode;

    public String cityName;

}
