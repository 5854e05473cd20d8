/*
 * Base for API classes, giving subclasses the shared BaseApiManager singleton.
 */
package com.raldetix.app.api;

import android.content.Context;

public class BaseApiImpl {

    protected BaseApiManager mBaseApiManager;

    public BaseApiImpl(Context context) {
        mBaseApiManager = BaseApiManager.getInstance(context);
    }
}
