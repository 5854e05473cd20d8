/*
 * Single-method callback, so a lambda can implement it.
 */
package com.raldetix.util;

public interface LoginAction {
    //外部业务的回调 - 登录后需要的动作
    void onLogin();
}
