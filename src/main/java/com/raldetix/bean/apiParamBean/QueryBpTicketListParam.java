/*
 * Pages a ticket list with index and offset and narrows it by style and type; the ints default to
 * 0 and the Strings to null when not set.
 */
package com.raldetix.bean.apiParamBean;

import com.raldetix.bean.BaseBean;

/**
 * QueryBpTicketListParam 请求参数
 */
public class QueryBpTicketListParam extends BaseBean {
    private int index;
    private int offset;
    private String style;
    private String type;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setType(String type) {
        this.type = type;
    }
}
