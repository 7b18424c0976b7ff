/*
 * Holds one new shop's details as plain fields, each with a getter and setter that store and
 * return the value unchanged, with no checks or conversions. Every field stays null until its
 * setter runs. Because the class is Serializable, the bean can travel between screens in an Intent
 * extra, but only if whatever storeImages holds is serializable too.
 */
package com.calvato.mylibrary.bean;

import java.util.ArrayList;
import java.io.Serializable;

/**
 * 新店铺资料, filled over AddShop, PerfectInformation and ShopImage and posted by updateBstoreOneInfo; storeImages holds ImgBean entries.
 */
public class AddShopBean implements Serializable {
    private String uid;
    private String storeId;
    private String name;
    private String img;
    private String address;
    /**
     * Coordinates are kept as text, exactly as set; nothing here parses or range-checks them.
     */
    private String longitude;
    private String latitude;
    private String contact;
    private String categoryId;
    private String societyCreditId;
    private String servicePhone;
    private String phone;
    private String wechatNo;
    private String wxImg;
    /**
     * This is a raw ArrayList, so the compiler checks nothing about its elements and any object
     * type can be added.
     */
    private ArrayList storeImages;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getSocietyCreditId() {
        return societyCreditId;
    }

    public void setSocietyCreditId(String societyCreditId) {
        this.societyCreditId = societyCreditId;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWechatNo() {
        return wechatNo;
    }

    public void setWechatNo(String wechatNo) {
        this.wechatNo = wechatNo;
    }

    public String getWxImg() {
        return wxImg;
    }

    public void setWxImg(String wxImg) {
        this.wxImg = wxImg;
    }

    /**
     * Returns the stored list itself, so adding to it through this getter also changes the bean's
     * images.
     */
    public ArrayList getStoreImages() {
        return storeImages;
    }

    /**
     * Keeps the reference it is given, not a copy, so later changes by the caller show up here;
     * null is accepted as well.
     */
    public void setStoreImages(ArrayList storeImages) {
        this.storeImages = storeImages;
    }
}
