/*
 * Holds one banner record as private fields exposed through plain getter and setter pairs. No
 * accessor validates or transforms its value, so a setter simply overwrites the field and the
 * matching getter returns it as last stored.
 */
package com.calvato.mylibrary.bean;

public class ToolBannerBean {

    private int bannerJump;
    private String bannerMessage;
    private int bannerType;
    private int id;
    private String imgUrl;
    private String jumpDetails;
    private String jumpName;
    private int sortWeight;
    private String typeName;

    /**
     * Until its setter runs, each getter yields the Java default: 0 for the int fields and null
     * for the string fields.
     */
    public int getBannerJump() {
        return bannerJump;
    }

    public void setBannerJump(int bannerJump) {
        this.bannerJump = bannerJump;
    }

    public String getBannerMessage() {
        return bannerMessage;
    }

    public void setBannerMessage(String bannerMessage) {
        this.bannerMessage = bannerMessage;
    }

    public int getBannerType() {
        return bannerType;
    }

    public void setBannerType(int bannerType) {
        this.bannerType = bannerType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getJumpDetails() {
        return jumpDetails;
    }

    public void setJumpDetails(String jumpDetails) {
        this.jumpDetails = jumpDetails;
    }

    public String getJumpName() {
        return jumpName;
    }

    public void setJumpName(String jumpName) {
        this.jumpName = jumpName;
    }

    /**
     * sortWeight is only stored here; no method in this class sorts or compares by it.
     */
    public int getSortWeight() {
        return sortWeight;
    }

    public void setSortWeight(int sortWeight) {
        this.sortWeight = sortWeight;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
