/*
 * Carries one order line's picture, names, quantity and total as a Serializable value, with plain
 * getters and setters and no logic.
 */
package com.calvato.mylibrary.bean;

import java.io.Serializable;

/**
 * The order item handed to the after-sale screens (an Intent extra): id is the order's id.
 */
public class AfterSaleBean implements Serializable {
    private String id;
    private String img;
    private String goodsName;
    private String skuName;
    /**
     * Primitive fields default to 0, so an unset num or totalAmount reads as zero rather than
     * null.
     */
    private int num;
    /**
     * The total is held as a double, so it is binary floating point; for example, 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
    private double totalAmount;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getGoodsName() { return goodsName; }
    public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
    public String getSkuName() { return skuName; }
    public void setSkuName(String skuName) { this.skuName = skuName; }
    public int getNum() { return num; }
    public void setNum(int num) { this.num = num; }
    public double getTotalAmount() { return totalAmount; }
    public void setTotalAmount(double totalAmount) { this.totalAmount = totalAmount; }
}
