/*
 * authInfo is ignored; the Alipay SDK's call starts an authorisation.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's authorisation call (not served; the Alipay app signs the user in). Nobody is
 * authorised: authV2 answers as cancelled by the user (resultStatus 6001), with no user id or auth code.
 */
public class AuthTask {

    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户取消授权");
        result.put("result", "");
        return result;
    }
}
