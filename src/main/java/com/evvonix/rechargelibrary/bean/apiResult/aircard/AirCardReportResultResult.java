/*
 * Gson builds this air card report result from a three-level JSON structure. The outer object has
 * strings under "20", "A6" and "A7" and a list under "A1". Each A1 entry in turn holds a list
 * under "3C".
 */
package com.evvonix.rechargelibrary.bean.apiResult.aircard;

import com.google.gson.annotations.SerializedName;
import com.evvonix.rechargelibrary.bean.BaseBean;

import java.util.List;

public class AirCardReportResultResult extends BaseBean {

    @SerializedName("20")
    public String AirCard_20;
    @SerializedName("A6")
    public String AirCard_A6;
    @SerializedName("A7")
    public String AirCard_A7;
    /**
     * Each element of the JSON array under key "A1" is read as one AirCardReportResultListA1.
     */
    @SerializedName("A1")
    public List<AirCardReportResultListA1> AirCard_A1;

    public class AirCardReportResultListA1 extends BaseBean {

        /**
         * Gson matches on the annotation value, not the field name. This field is read from key
         * "38", and the next one from "39".
         */
        @SerializedName("38")
        public String AirCard_A8;
        @SerializedName("39")
        public String AirCard_A9;
        @SerializedName("3C")
        public List<AirCardReportResultList3C> AirCard_3C;

        /**
         * Innermost level: each element under "3C" holds the strings found at keys "3E" and "3F".
         */
        public class AirCardReportResultList3C extends BaseBean {

            @SerializedName("3E")
            public String AirCard_3E;
            @SerializedName("3F")
            public String AirCard_3F;
        }
    }
}
