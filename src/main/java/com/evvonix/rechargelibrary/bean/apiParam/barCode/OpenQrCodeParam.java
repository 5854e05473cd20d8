/*
 * Declares the same five public string fields as GetQrCodeParam, kept as its own type extending
 * BaseBean.
 */
package com.evvonix.rechargelibrary.bean.apiParam.barCode;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class OpenQrCodeParam extends BaseBean {


    public String sign;

    public String lng;

    public String lat;

    public String cityCode;

    public String cityName;

}
