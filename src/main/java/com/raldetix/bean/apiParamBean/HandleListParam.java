/*
 * Pages a handle list with index and offset and narrows it by type.
 */
package com.raldetix.bean.apiParamBean;

import com.raldetix.bean.BaseBean;

/**
 * HandleListParam 请求参数
 */
public class HandleListParam extends BaseBean {
    private int index;
    private int offset;
    private String type;
    /**
     * typeString is a field separate from type; setting one never updates the other.
     */
    private String typeString;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeString(String typeString) {
        this.typeString = typeString;
    }
}
