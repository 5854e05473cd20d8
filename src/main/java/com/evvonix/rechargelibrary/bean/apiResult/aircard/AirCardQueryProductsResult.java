/*
 * Gson builds this air card product query result from JSON by matching each annotation value
 * against a JSON key. The outer object holds one string under key "20" and a list of product
 * entries under key "30".
 */
package com.evvonix.rechargelibrary.bean.apiResult.aircard;

import com.google.gson.annotations.SerializedName;
import com.evvonix.rechargelibrary.bean.BaseBean;

import java.util.List;

public class AirCardQueryProductsResult extends BaseBean {

    @SerializedName("20")
    public String AirCard_20;
    /**
     * Each element of the JSON array under key "30" is read as one AirCardQueryProductListResult.
     */
    @SerializedName("30")
    public List<AirCardQueryProductListResult> AirCard_30;

    /**
     * A non-static inner class, so each entry belongs to an outer result. It maps JSON keys "04"
     * through "11" onto eight string fields.
     */
    public class AirCardQueryProductListResult extends BaseBean {

        @SerializedName("04")
        public String AirCard_04;
        @SerializedName("05")
        public String AirCard_05;
        @SerializedName("06")
        public String AirCard_06;
        @SerializedName("07")
        public String AirCard_07;
        @SerializedName("08")
        public String AirCard_08;
        @SerializedName("09")
        public String AirCard_09;
        @SerializedName("10")
        public String AirCard_10;
        @SerializedName("11")
        public String AirCard_11;
    }
}
