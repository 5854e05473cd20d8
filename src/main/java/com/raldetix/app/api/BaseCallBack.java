/*
 * Abstract callback through which request results reach callers: only the two-argument onError and
 * onMsgComplete must be implemented, and every other hook is an empty default. In BaseApiManager,
 * onStart precedes a request, onMsgComplete carries parsed data, both onError forms carry
 * failures, and onFinal closes it.
 */
package com.raldetix.app.api;

import java.io.File;

/**
 * API请求回调接口：base请求专用
 */
public abstract class BaseCallBack {
    /**
     * 当遇到非系统错误或者业务错误时 会返回它的原因
     *
     * @param msg
     */
    public abstract void onError(Exception e, String msg);

    /**
     * 返回错误原因及错误码
     *
     * @param msg
     * @param s
     */
    public void onError(Exception e, String msg, String s) {

    }

    /**
     * 返回一条结果信息
     */
    public void onResult(String message) {
    }

    /**
     * 当获取的结果是一个文件时会返回
     *
     * @param file
     */
    public void onResultFile(File file) {
    }

    /**
     * 请求结束时调用
     */
    public void onFinal() {
    }

    public void onErrorFinal() {
    }

    /**
     * 开始请求数据
     */
    public void onStart() {
    }

    /**
     * 得到服务器返回结果
     *
     * @param obj
     * @param msg
     */
    public abstract void onMsgComplete(Object obj, String msg);
}
