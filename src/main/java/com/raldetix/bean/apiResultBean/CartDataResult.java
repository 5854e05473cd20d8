/*
 * One cart line: goods id, name, image, price and bp as read-only values, with qty the only field
 * that can be changed.
 */
package com.raldetix.bean.apiResultBean;

import com.raldetix.bean.BaseBean;

/**
 * CartDataResult 返回结果
 */
public class CartDataResult extends BaseBean {
    private int qty;
    private double bp;
    private String goodsId;
    private String goodsName;
    private String imgUrl;
    private double price;

    /**
     * The only setter, so a quantity edit updates this object in place while goods, price and bp
     * stay as received.
     */
    public void setQty(int qty) {
        this.qty = qty;
    }

    public double getBp() {
        return bp;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public double getPrice() {
        return price;
    }

    public int getQty() {
        return qty;
    }
}
