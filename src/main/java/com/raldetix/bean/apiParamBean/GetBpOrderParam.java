/*
 * Pages through orders with index and offset, narrowed by a status String; the ints default to 0
 * and the status to null when unset.
 */
package com.raldetix.bean.apiParamBean;

import com.raldetix.bean.BaseBean;

/**
 * GetBpOrderParam 请求参数
 */
public class GetBpOrderParam extends BaseBean {
    private int index;
    private int offset;
    private String status;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
