/*
 * Carries one card command's reply data as a settable string, null until set.
 */
package com.braberen.card.util;

public class QryTransRecordRequest {
    //卡片命令的返回结果数据
    private String data;
    public void setData(String data) {
        this.data=data;
    }
    public String getData() {
        return data;
    }
}
