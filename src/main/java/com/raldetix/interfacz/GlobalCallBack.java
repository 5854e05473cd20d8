/*
 * Global listener with one no-argument onGlobal callback, on top of GlobalCallBackLNT.
 */
package com.raldetix.interfacz;

/**
 * 全局的监听
 */
public interface GlobalCallBack extends com.evvonix.rechargelibrary.impl.GlobalCallBackLNT {

    void onGlobal();
}
