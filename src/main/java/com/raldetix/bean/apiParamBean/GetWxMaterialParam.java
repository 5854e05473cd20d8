/*
 * Requests one page of material entries through index and offset plus a publish_flag value; the
 * ints default to 0 and publish_flag to null when unset.
 */
package com.raldetix.bean.apiParamBean;

import com.raldetix.bean.BaseBean;

/**
 * GetWxMaterialParam 请求参数
 */
public class GetWxMaterialParam extends BaseBean {
    private int index;
    private int offset;
    private String publish_flag;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setPublish_flag(String publish_flag) {
        this.publish_flag = publish_flag;
    }
}
