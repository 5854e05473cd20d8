/*
 * Serializable record of one cart line: goods id, quantity, unit price, a Bp value, and whether
 * the line counts toward checkout totals.
 */
package com.raldetix.bean;

public class CartGoodsInfo extends BaseBean{
    //商品id
    private String GoodsId;

    //商品数量
    private int Qty;

    //商品价值
    private double Price;

    //是否参与结算统计
    private boolean IsCalc;

    //蓝点
    private double Bp;

    /**
     * Leaves IsCalc false and Bp at 0.0, so callers using this constructor must set both
     * themselves, as the web sync in ShoppingCart does.
     */
    public CartGoodsInfo() {
    }

    /**
     * Bp stays 0.0 here; both argument constructors mark the line as counted in checkout.
     */
    public CartGoodsInfo(String goodId,int qty, double price) {
        GoodsId = goodId;
        Qty = qty;
        Price = price;
        IsCalc = true;
    }

    public CartGoodsInfo(String goodId,int qty, double price, double bp) {
        GoodsId = goodId;
        Qty = qty;
        Price = price;
        Bp = bp;
        IsCalc = true;
    }

    public String getGoodsId() {
        return GoodsId;
    }

    public void setGoodsId(String goodsId) {
        GoodsId = goodsId;
    }

    public int getQty() {
        return Qty;
    }

    public void setQty(int qty) {
        Qty = qty;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public boolean isIsCalc() {
        return IsCalc;
    }

    public void setIsCalc(boolean isCalc) {
        IsCalc = isCalc;
    }

    public double getBp() {
        return Bp;
    }

    public void setBp(double bp) {
        Bp = bp;
    }
}
