/*
 * Reports a load outcome through success and failure callbacks that take no arguments.
 */
package com.raldetix.interfacz;

public interface OnLoadFinishListener {

    void onSuccess();
    void onFail();

}
