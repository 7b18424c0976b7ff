/*
 * The request is held as private fields behind plain getters and setters, with its attached images
 * as nested ImgsBean entries; nothing is checked or converted.
 */
package com.calvato.mylibrary.bean;

import java.util.List;

/**
 * An order's after-sale request as mobile/giftAfterSale/details answers it. type: 1 return and
 * refund, 2 return only.
 */
public class SaleApplyBean {
    private String orderId;
    /**
     * A primitive int, so it reads 0, which is neither listed type, until it is set.
     */
    private int type;
    private String text;
    private String salePhone;
    /**
     * Stays null until set, so a request without images gives a null list rather than an empty
     * one.
     */
    private List<ImgsBean> imgs;

    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getSalePhone() { return salePhone; }
    public void setSalePhone(String salePhone) { this.salePhone = salePhone; }
    public List<ImgsBean> getImgs() { return imgs; }
    public void setImgs(List<ImgsBean> imgs) { this.imgs = imgs; }

    public static class ImgsBean {
        private String imgUrl;

        public String getImgUrl() { return imgUrl; }
        public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    }
}
