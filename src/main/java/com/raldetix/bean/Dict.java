/*
 * Immutable pair of a code and its display text.
 */
package com.raldetix.bean;

/**
 * 字典项：编码与显示文字。下拉框显示 toString()，即显示文字
 */
public class Dict extends BaseBean {

    private String key;
    private String value;

    public Dict(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Returns null when the display text is null.
        return value;
    }
}
