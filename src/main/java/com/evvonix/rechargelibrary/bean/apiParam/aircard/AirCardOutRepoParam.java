/*
 * Maps a JSON object with eight keys, the numeric codes 00 to 04 and the letter codes B0 to B2,
 * onto public strings through Gson's SerializedName. Every key has exactly one field, and a key
 * missing from the JSON leaves its field null.
 */
package com.evvonix.rechargelibrary.bean.apiParam.aircard;

import com.google.gson.annotations.SerializedName;
import com.evvonix.rechargelibrary.bean.BaseBean;

public class AirCardOutRepoParam extends BaseBean {

    /**
     * 00 : 8052251155
     * 01 : 0002563153
     * 02 : 12345
     * B2 : 1
     * B1 : 3
     * B0 : 0
     * 03 : 抱歉，2w到4w面额不能使用呢~
     * 04 : 调用正常
     */

    @SerializedName("00")
    public String AirCard_00;
    @SerializedName("01")
    public String AirCard_01;
    @SerializedName("02")
    public String AirCard_02;
    @SerializedName("B2")
    public String AirCard_B2;
    @SerializedName("B1")
    public String AirCard_B1;
    @SerializedName("B0")
    public String AirCard_B0;
    @SerializedName("03")
    public String AirCard_03;
    @SerializedName("04")
    public String AirCard_04;

}
