/*
 * Has no setters, so these fields are filled only through deserialization.
 */
package com.raldetix.bean;

/**
 * 接口返回的外层信封：{"code":int,"msg":str,"showMsg":bool,"data":...}，code 为 0 表示成功
 */
public class BaseResultData extends BaseBean {

    /**
     * A missing code field reads as 0, which the envelope treats as success.
     */
    private int code;
    private String msg;
    private boolean showMsg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * 是否把 msg 提示给用户
     */
    public boolean isShowMsg() {
        return showMsg;
    }
}
