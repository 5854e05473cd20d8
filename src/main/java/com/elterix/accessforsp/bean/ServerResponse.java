/*
 * Plain holder for one server reply; all three fields stay null until set, and the getters return
 * them as set, with no parsing or checks.
 */
package com.elterix.accessforsp.bean;

/**
 * The SE server's reply: result code ("0" on success) and message, and its data (JSON text).
 */
public class ServerResponse {
    private String result_code;
    private String result_msg;
    private String data;

    public String getResult_code() {
        return result_code;
    }

    public void setResult_code(String result_code) {
        this.result_code = result_code;
    }

    public String getResult_msg() {
        return result_msg;
    }

    public void setResult_msg(String result_msg) {
        this.result_msg = result_msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
