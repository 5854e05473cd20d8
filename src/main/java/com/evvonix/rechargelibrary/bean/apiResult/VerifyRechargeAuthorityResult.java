/*
 * Authority check result in which Gson @SerializedName maps short JSON keys onto named fields,
 * including ScriptDown entries linked by serial numbers.
 */
package com.evvonix.rechargelibrary.bean.apiResult;

import com.google.gson.annotations.SerializedName;
import com.evvonix.rechargelibrary.bean.BaseBean;

import java.util.List;

public class VerifyRechargeAuthorityResult extends BaseBean {

    @SerializedName("20")/* 状态代码 */
    public String resultCode;

    @SerializedName("A1")
    public List<ScriptDown> scriptDownList;

    @SerializedName("A6")
    public String orderNo;

    /**
     * Gson leaves an int at 0 when its key is absent, so a missing handleStep reads as 0.
     */
    @SerializedName("A7")
    public int handleStep;

    /**
     * This field has no annotation, so Gson reads it from the key amount.
     */
    public String amount;

    public class ScriptDown {
        @SerializedName("38")
        public int serialNumber;// 序号

        @SerializedName("39")
        public String apduNumber;// 脚本命令APDU

        @SerializedName("3C")
        public List<SerialRespect> respect;// 内容
    }

    public class SerialRespect {
        @SerializedName("3E")
        public String statusNo;// 脚本命令序列对应的业务状态

        @SerializedName("3F")
        public int nextSerialNumber;// 脚本命令执行成功后跳转到对应序号
    }
}
