/*
 * Response bean with getters only, so callers can read it but not change it; every field, userId
 * included, is a string.
 */
package com.evvonix.rechargelibrary.bean.apiResult;

import com.evvonix.rechargelibrary.bean.BaseBean;

/**
 * LoginResultLNT 返回结果
 */
public class LoginResultLNT extends BaseBean {
    private String phone;
    private String token;
    private String userId;
    private String username;

    public String getPhone() {
        return phone;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }
}
