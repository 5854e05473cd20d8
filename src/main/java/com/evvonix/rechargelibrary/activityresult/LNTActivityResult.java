/*
 * Container for the callback type that receives a finished page's result code and data.
 */
package com.evvonix.rechargelibrary.activityresult;

import android.content.Intent;

/**
 * 页面返回结果（RouterFragment 按请求码回调）
 */
public class LNTActivityResult {

    /**
     * 页面返回结果回调
     */
    public interface LNTActivityResultCallback {
        void onActivityResult(int resultCode, Intent data);
    }
}
