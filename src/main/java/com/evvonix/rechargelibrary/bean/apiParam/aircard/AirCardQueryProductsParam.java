/*
 * Maps JSON keys 01, 40 and 03 onto three public strings through Gson's SerializedName, so the
 * Java names stay out of the JSON.
 */
package com.evvonix.rechargelibrary.bean.apiParam.aircard;

import com.google.gson.annotations.SerializedName;
import com.evvonix.rechargelibrary.bean.BaseBean;

public class AirCardQueryProductsParam extends BaseBean {

    /**
     * 01 : 3fba0d98b67aa9af6d515d24c970c23904542913
     * 40 : 0209b34de4dc6acb9964fbd8439e1325
     * 03 : 调用正常
     */

    @SerializedName("01")
    public String AirCard_01;
    @SerializedName("40")
    public String AirCard_40;
    @SerializedName("03")
    public String AirCard_03;

}
