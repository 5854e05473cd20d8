/*
 * Maps a response whose keys differ from the field names: each @SerializedName tells Gson which
 * key fills the field, while amount has none and uses its own name. Nested ScriptDown entries each
 * hold a serial number, a command string and a list of SerialRespect entries.
 */
package com.raldetix.bean.apiResultBean;

import com.google.gson.annotations.SerializedName;
import com.raldetix.bean.BaseBean;

import java.util.List;

/**
 * 校验充值权限
 */

public class VerifyRechargeAuthorityResult extends BaseBean {
    @SerializedName("20")
    public String resultCode;// 状态码
    @SerializedName("A6")
    public String orderNo;// 订单号码
    /**
     * An int, so if the key is absent the value stays 0.
     */
    @SerializedName("A7")
    public int handleStep;// 步骤码
    @SerializedName("A1")
    public List<ScriptDown> scriptDownList;// 下发脚本集合
    public String amount;// 限额差

    /**
     * 下发脚本
     */
    public class ScriptDown {
        @SerializedName("38")
        public int serialNumber;// 流水号
        @SerializedName("39")
        public String apduNumber;// 进行安全单元操作的 APDU 指令
        @SerializedName("3C")
        public List<SerialRespect> respect;
    }

    /**
     * 返回响应的客户端流水
     */
    public class SerialRespect {
        @SerializedName("3E")
        public String statusNo;// 状态码
        @SerializedName("3F")
        public int nextSerialNumber;// 下条指令流水号
    }
}
