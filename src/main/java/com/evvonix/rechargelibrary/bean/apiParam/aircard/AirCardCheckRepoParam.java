/*
 * Maps a JSON object keyed 00, 01, 03 and 04 onto four public strings through Gson's
 * SerializedName, so the Java field names never appear in the JSON.
 */
package com.evvonix.rechargelibrary.bean.apiParam.aircard;

import com.google.gson.annotations.SerializedName;
import com.evvonix.rechargelibrary.bean.BaseBean;

public class AirCardCheckRepoParam extends BaseBean {

    /**
     * 00 : 0002563153
     * 01 : 8052251155
     * 03 : 3fba0d98b67aa9af6d515d24c970c23904542913
     * 04 : 调用正常
     */

    @SerializedName("00")
    public String AirCard_00;
    @SerializedName("01")
    public String AirCard_01;
    @SerializedName("03")
    public String AirCard_03;
    @SerializedName("04")
    public String AirCard_04;

}
