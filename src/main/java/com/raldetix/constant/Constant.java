/*
 * Keeps the logged-in user's id, name and login flag in the private login_info SharedPreferences
 * through one lazily created instance. It also holds static order constants and an in-memory
 * payment flag. Callers get the instance through newIntance and then use the paired save and get
 * methods. ProvTicketConstant reads getUserId from here to build its per-user keys.
 */
package com.raldetix.constant;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 常量类, 用于存储各种常量
 *
 */
public class Constant {

    private static Constant mConstant;
    private SharedPreferences mSharedPreferences;

    private static final String LOGIN_USER_ID = "login_user_id";
    private static final String LOGIN_USER_NAME = "login_user_name";
    private static final String LOGIN_IS_LOGIN = "login_is_login";

    private Constant(Context context) {
        mSharedPreferences = context.getSharedPreferences("login_info",
            Context.MODE_PRIVATE);
    }

    /**
     * Creates the instance on the first call only, and later calls return it unchanged, so only
     * the first Context passed is used to open the preferences.
     */
    public static Constant newIntance(Context context) {
        if (mConstant == null) {
            mConstant = new Constant(context);
        }
        return mConstant;
    }

    public void saveUserId(String id) {
        // commit writes synchronously, so a following getUserId sees the new value.
        mSharedPreferences.edit()
            .putString(LOGIN_USER_ID, id)
            .commit();
    }

    public String getUserId() {
        return mSharedPreferences.getString(LOGIN_USER_ID, "");
    }

    public void saveUserName(String name) {
        mSharedPreferences.edit()
            .putString(LOGIN_USER_NAME, name)
            .commit();
    }

    public String getUserName() {
        return mSharedPreferences.getString(LOGIN_USER_NAME, "");
    }

    public void setLogin(boolean isLogin) {
        mSharedPreferences.edit()
            .putBoolean(LOGIN_IS_LOGIN, isLogin)
            .commit();
    }

    public boolean isLogin() {
        return mSharedPreferences.getBoolean(LOGIN_IS_LOGIN, false);
    }

    /**
     * 支付标志位
     */
    private static boolean isOrderPayment = false;

    /**### 订单查询状态 ###*/
    public static final int CANCEL_ORDER_TIME_OUT     = -1;   // 取消原因：订单超时
    public static final int CANCEL_ORDER_USER         = -2;   // 取消原因：用户取消
    public static final int CANCEL_ORDER_OTHER        = -3;   // 取消原因：其它

    public static final int ORDER_FROM_FILL        = 0;   // 订单跳转：填写订单页面
    public static final int ORDER_FROM_NO_PAY      = 1;   // 订单跳转：未支付订单页面
    public static final int ORDER_FROM_PAY         = 2;   // 订单跳转：支付订单页面

    /**
     * The flag is static and not persisted, so it goes back to false whenever the process
     * restarts.
     */
    public static boolean isOrderPayment() {
        return isOrderPayment;
    }

    public static void setOrderPayment(boolean isOrderPayment) {
        Constant.isOrderPayment = isOrderPayment;
    }
}
