/*
 * Holds one string, which Gson fills from the JSON key "20" of this air card response.
 */
package com.evvonix.rechargelibrary.bean.apiResult.aircard;

import com.google.gson.annotations.SerializedName;
import com.evvonix.rechargelibrary.bean.BaseBean;

public class AirCardNotifyAppInstalledResult extends BaseBean {

    @SerializedName("20")
    public String AirCard_20;
}
