/*
 * Single callback that receives one message string named errmsg.
 */
package com.raldetix.interfacz;

public interface OnLoadingListener {
    void onLoadingListener(String errmsg);
}
