/*
 * getGlobalVal reads the stored record through GlobalVal.getGlobalVal and copies login name,
 * password, user id, token and phone into a new GlobalValLNT; only these five fields carry over.
 */
package com.evvonix.rechargelibrary.pref;

import android.content.Context;

import com.raldetix.pref.GlobalVal;

/**
 * 与 com.raldetix.pref.GlobalVal 是同一个（同一个偏好文件里的登录信息），故继承它。
 * 库的调用方已改用 GlobalVal；这里只为 BaseApiManagerLNT 把 getGlobalVal 的结果给成本类型
 */
public class GlobalValLNT extends GlobalVal {

    public static GlobalValLNT getGlobalVal(Context context) {
        GlobalVal val = GlobalVal.getGlobalVal(context);
        GlobalValLNT result = new GlobalValLNT();
        result.setLoginName(val.getLoginName());
        result.setPassword(val.getPassword());
        result.setUserId(val.getUserId());
        result.setToken(val.getToken());
        result.setPhone(val.getPhone());
        return result;
    }
}
