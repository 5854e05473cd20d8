/*
 * Result holder with a code and an error message as public fields.
 */
package com.raldetix.bean;

public class TransUpResultData extends BaseBean {
    public String result_code;
    public String err_msg;
}
