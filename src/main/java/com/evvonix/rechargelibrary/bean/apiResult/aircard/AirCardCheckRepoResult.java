/*
 * Gson fills this air card result through @SerializedName, which maps the JSON keys "0A" and "20"
 * onto the two string fields.
 */
package com.evvonix.rechargelibrary.bean.apiResult.aircard;

import com.google.gson.annotations.SerializedName;
import com.evvonix.rechargelibrary.bean.BaseBean;

public class AirCardCheckRepoResult extends BaseBean {

    @SerializedName("0A")
    public String AirCard_0A;
    @SerializedName("20")
    public String AirCard_20;
}
