/*
 * Base for API classes: the constructor fetches the manager from BaseApiManagerLNT.getInstance
 * once, for subclasses to use.
 */
package com.evvonix.rechargelibrary.app.api;

import android.content.Context;

/**
 * LNTApiImpl 的基类：持有库的请求管理器（同 com.raldetix.app.api.BaseApiImpl）
 */
public class BaseApiImplLNT {

    protected BaseApiManagerLNT mBaseApiManager;

    public BaseApiImplLNT(Context context) {
        mBaseApiManager = BaseApiManagerLNT.getInstance(context);
    }
}
