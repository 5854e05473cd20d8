/*
 * Holds the request values as public mutable fields with no setters; any field left unassigned
 * stays null.
 */
package com.raldetix.bean.apiParamBean;

import com.raldetix.bean.BaseBean;

/**
 * AccountCancellationParam 请求参数
 */
public class AccountCancellationParam extends BaseBean {
    public String cancelReason;
    public String password;
    public String phone;
    public String proposal;
    public String userId;
    public String vcode;
}
