/*
 * Response bean exposed through getters only; syncresult is kept as raw text, and nothing here
 * interprets it.
 */
package com.evvonix.rechargelibrary.bean.apiResult;

import com.evvonix.rechargelibrary.bean.BaseBean;

/**
 * UserSyncResult 返回结果
 */
public class UserSyncResult extends BaseBean {
    private String phone;
    private String syncresult;
    private String token;
    private String userId;
    private String username;

    public String getPhone() {
        return phone;
    }

    public String getSyncresult() {
        return syncresult;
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
