/*
 * Holds one grid cell: an image resource id, a text and an int type, set and read without checks.
 */
package com.raldetix.bean;

/**
 * GridViewBean 数据
 */
public class GridViewBean extends BaseBean {
    /**
     * An unset imgId or type stays 0, and an unset text stays null.
     */
    private int imgId;
    private String text;
    private int type;

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getImgId() {
        return imgId;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }
}
