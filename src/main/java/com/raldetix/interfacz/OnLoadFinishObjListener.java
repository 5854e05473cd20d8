/*
 * Load callbacks with start and final hooks, an untyped success result and a failure message.
 */
package com.raldetix.interfacz;

public interface OnLoadFinishObjListener {

    void onSuccess(Object obj);

    void onFail(String errmsg);

    void onStart();

    void onFinal();
}
