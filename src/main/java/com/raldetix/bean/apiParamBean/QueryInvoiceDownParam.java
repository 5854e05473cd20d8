/*
 * Holds only the paging values index and offset, which stay 0 if their setters are never called.
 */
package com.raldetix.bean.apiParamBean;

import com.raldetix.bean.BaseBean;

/**
 * QueryInvoiceDownParam 请求参数
 */
public class QueryInvoiceDownParam extends BaseBean {
    private int index;
    private int offset;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
