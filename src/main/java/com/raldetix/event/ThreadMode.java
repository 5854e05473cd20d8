package com.raldetix.event;

/**
 * 事件方法所在的线程类型
 */

enum  ThreadMode {
    /**
     * 主线程
     */
    UI,

    /**
     * 非主线程
     */
    Async

}
