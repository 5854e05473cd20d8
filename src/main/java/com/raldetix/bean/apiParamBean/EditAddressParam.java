/*
 * Holds an address record's fields for an edit request, written only through setters, with no
 * getters in this class.
 */
package com.raldetix.bean.apiParamBean;

import com.raldetix.bean.BaseBean;

/**
 * EditAddressParam 请求参数
 */
public class EditAddressParam extends BaseBean {
    private String address;
    private String id;
    /**
     * isDefault is a String rather than a boolean, so whatever text the caller sets is kept
     * unchanged, with no validation.
     */
    private String isDefault;
    private String name;
    private String phone;
    private String type;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setType(String type) {
        this.type = type;
    }
}
