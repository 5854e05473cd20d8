/*
 * Maps JSON keys 01 through 04 onto four public strings via Gson's SerializedName; the Java field
 * names never appear in the JSON itself.
 */
package com.evvonix.rechargelibrary.bean.apiParam.aircard;

import com.google.gson.annotations.SerializedName;
import com.evvonix.rechargelibrary.bean.BaseBean;

public class AirCardDoPersonalizationParam extends BaseBean {

    /**
     * 01 : cb64f55c3ab7eba07519c9e1339aff9ac6ae2f34
     * 02 : c1ccc5fca155c8bf
     * 03 :
     * 04 :
     */

    @SerializedName("01")
    public String AirCard_01;
    @SerializedName("02")
    public String AirCard_02;
    @SerializedName("03")
    public String AirCard_03;
    @SerializedName("04")
    public String AirCard_04;

}
