/*
 * Maps the JSON keys 02, 20 and 03 onto three public strings through Gson's SerializedName,
 * independent of field order.
 */
package com.evvonix.rechargelibrary.bean.apiParam.aircard;

import com.google.gson.annotations.SerializedName;
import com.evvonix.rechargelibrary.bean.BaseBean;

public class AirCardNotifyAppInstalledParam extends BaseBean {

    /**
     * 02 : 12345
     * 20 : 014f182ae3334d2f
     * 03 : 3
     */

    @SerializedName("02")
    public String AirCard_02;
    @SerializedName("20")
    public String AirCard_20;
    @SerializedName("03")
    public String AirCard_03;

}
