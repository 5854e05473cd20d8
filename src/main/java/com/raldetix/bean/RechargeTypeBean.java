/*
 * Holds one recharge type entry: an address, an image resource id, a new flag, a text and a type
 * string, set and read without checks.
 */
package com.raldetix.bean;

/**
 * RechargeTypeBean 数据
 */
public class RechargeTypeBean extends BaseBean {
    private String address;
    /**
     * Image resource id; it stays 0 when unset.
     */
    private int drawImage;
    /**
     * Accessed through setNew and isNew rather than by the field's own name.
     */
    private boolean isNew;
    private String text;
    /**
     * A string here, unlike the int type in the grid beans.
     */
    private String type;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDrawImage(int drawImage) {
        this.drawImage = drawImage;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public int getDrawImage() {
        return drawImage;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public boolean isNew() {
        return isNew;
    }
}
