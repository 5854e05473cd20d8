/*
 * Holds one question grid cell: an image resource id, two texts and an int type, set and read
 * without checks.
 */
package com.raldetix.bean;

/**
 * GridViewQuestionBean 数据
 */
public class GridViewQuestionBean extends BaseBean {
    /**
     * Unset int fields stay 0 and unset texts stay null.
     */
    private int imgId;
    private String text;
    /**
     * A second line of text kept apart from text, with its own getter and setter.
     */
    private String text2;
    private int type;

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setText2(String text2) {
        this.text2 = text2;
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

    public String getText2() {
        return text2;
    }

    public int getType() {
        return type;
    }
}
