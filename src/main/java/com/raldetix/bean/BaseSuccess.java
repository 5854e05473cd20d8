/*
 * A missing success field reads as false.
 */
package com.raldetix.bean;

/**
 * 只表示成功与否的返回结果
 */
public class BaseSuccess extends BaseBean {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
