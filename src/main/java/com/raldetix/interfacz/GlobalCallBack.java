package com.raldetix.interfacz;

/**
 * 全局的监听
 */
public interface GlobalCallBack {

    void onGlobal();
}
