/*
 * Pages the user's tickets with index and offset, narrowed by a status String that stays null when
 * unset.
 */
package com.raldetix.bean.apiParamBean;

import com.raldetix.bean.BaseBean;

/**
 * QueryMyBpTicketParam 请求参数
 */
public class QueryMyBpTicketParam extends BaseBean {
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
