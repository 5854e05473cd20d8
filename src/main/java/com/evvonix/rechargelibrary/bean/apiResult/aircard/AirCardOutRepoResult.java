/*
 * Gson fills the three string fields of this air card response from the JSON keys "20", "21" and
 * "22", matched through @SerializedName.
 */
package com.evvonix.rechargelibrary.bean.apiResult.aircard;

import com.google.gson.annotations.SerializedName;
import com.evvonix.rechargelibrary.bean.BaseBean;

public class AirCardOutRepoResult extends BaseBean {
    @SerializedName("20")
    public String AirCard_20;
    @SerializedName("21")
    public String AirCard_21;
    @SerializedName("22")
    public String AirCard_22;

}
