/*
 * Gson fills this air card result through @SerializedName, which maps the JSON keys "B4" and "20"
 * onto the two string fields.
 */
package com.evvonix.rechargelibrary.bean.apiResult.aircard;

import com.google.gson.annotations.SerializedName;
import com.evvonix.rechargelibrary.bean.BaseBean;

public class AirCardDoPersonalizationResult extends BaseBean {

    @SerializedName("B4")
    public String AirCard_B4;
    @SerializedName("20")
    public String AirCard_20;
}
