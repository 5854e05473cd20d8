/*
 * A read-only entry with a name, a value, a parent name and an int level number that reads 0 when
 * absent; the Strings read null when absent.
 */
package com.raldetix.bean.apiResultBean;

import com.raldetix.bean.BaseBean;

/**
 * ParentList 数据
 */
public class ParentList extends BaseBean {
    private int levelnum;
    private String name;
    private String parentname;
    private String value;

    public int getLevelnum() {
        return levelnum;
    }

    public String getName() {
        return name;
    }

    public String getParentname() {
        return parentname;
    }

    public String getValue() {
        return value;
    }
}
