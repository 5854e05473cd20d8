/*
 * Maps keys A6 and A7 to strings and A3 to a list of nested objects, each holding one A2 string,
 * using Gson's SerializedName; the generic list type tells Gson what to build per entry.
 */
package com.evvonix.rechargelibrary.bean.apiParam.aircard;

import com.google.gson.annotations.SerializedName;
import com.evvonix.rechargelibrary.bean.BaseBean;

import java.util.List;

public class AirCardReportResultParam extends BaseBean {


    /**
     * A3 : [{"A2":"0000008"},{"A2":"0000001"},{"A2":"0000014"},{"A2":"123"},{"A2":"0200514"}]
     * A6 : 0800051
     * A7 : 02
     */

    @SerializedName("A6")
    public String AirCard_A6;
    @SerializedName("A7")
    public String AirCard_A7;
    @SerializedName("A3")
    public List<AirCardReportResultListA3Param> AirCard_A3;

    /**
     * Element type of AirCard_A3: one instance per array entry, exposing its A2 key as AirCard_A2.
     */
    public class AirCardReportResultListA3Param extends BaseBean {
        @SerializedName("A2")
        public String AirCard_A2;
    }
}
