/*
 * Holds the same public string fields as AgreementSignParam except signType; all start null.
 */
package com.evvonix.rechargelibrary.bean.apiParam.barCode;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class GetQrCodeParam extends BaseBean {


    public String sign;

    public String lng;

    public String lat;

    public String cityCode;

    public String cityName;

}
