/*
 * Holds the single id of the user card to unbind.
 */
package com.raldetix.bean.apiParamBean;

import com.raldetix.bean.BaseBean;

/**
 * UnbindUserCardParam 请求参数
 */
public class UnbindUserCardParam extends BaseBean {
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
