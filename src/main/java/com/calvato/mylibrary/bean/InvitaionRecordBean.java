/*
 * One invited user's row, held as private fields behind a plain getter and setter each; nothing
 * checks or converts the values.
 */
package com.calvato.mylibrary.bean;


/**
 * 邀请记录: one invited user of v2_1/buser/bstore/getinvitationuser.
 */
public class InvitaionRecordBean {
    private String name;
    private String phone;
    private String hanterUrl;
    private String createTime;
    /**
     * A primitive int, so it reads 0 until set, while the text fields read null.
     */
    private int userType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHanterUrl() {
        return hanterUrl;
    }

    public void setHanterUrl(String hanterUrl) {
        this.hanterUrl = hanterUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
