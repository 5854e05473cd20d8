/*
 * A read-only option with a name, a value and a typeid, all Strings that are null when absent.
 */
package com.raldetix.bean.apiResultBean;

import com.raldetix.bean.BaseBean;

/**
 * SelectList 数据
 */
public class SelectList extends BaseBean {
    private String name;
    private String typeid;
    private String value;

    public String getName() {
        return name;
    }

    public String getTypeid() {
        return typeid;
    }

    public String getValue() {
        return value;
    }
}
