/*
 * One saved address with its id, name, phone, address text and a default flag.
 */
package com.raldetix.bean.apiResultBean;

import com.raldetix.bean.BaseBean;

/**
 * QueryAddressListResult 返回结果
 */
public class QueryAddressListResult extends BaseBean {
    private String address;
    private String id;
    private String name;
    private String phone;
    private String isDefault;

    /**
     * Setters exist for address, id, name and phone but not for isDefault, so the default flag
     * keeps whatever value the object was filled with and cannot be changed through this class.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public String getId() {
        return id;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
