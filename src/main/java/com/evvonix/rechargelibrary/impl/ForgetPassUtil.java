/*
 * Starts the forgot-password screen from the given context, with no extras and no result callback.
 */
package com.evvonix.rechargelibrary.impl;

import android.content.Context;
import android.content.Intent;

import com.evvonix.rechargelibrary.ForgetPassWordActivity;

public class ForgetPassUtil {

    /**
     * 忘记密码情况
     * @param context
     */
    public static void forgetPass(Context context){
        Intent intent = new Intent(context, ForgetPassWordActivity.class);
        context.startActivity(intent);
    }
}
