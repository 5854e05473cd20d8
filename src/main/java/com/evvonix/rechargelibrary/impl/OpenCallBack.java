/*
 * Single-method callback through which the wallet adapters return results as strings.
 */
package com.evvonix.rechargelibrary.impl;

public interface OpenCallBack {
    public void result(String result);
}
