/*
 * Holds two sets of the same four card fields: one with plain names and one with the same names
 * ending in 1. The phone, code, checkType and img fields sit beside them. Each getter and setter
 * only stores or returns its String, so nothing checks that the two cards differ or that any value
 * is present; unset fields stay null.
 */
package com.calvato.mylibrary.bean;

import java.io.Serializable;

/**
 * 换绑银行卡: the old card (bankNo...) and the new one (bankNo1...), with the SMS code and the signed form.
 */
public class BankBean implements Serializable {
    /**
     * The card number is a String, which keeps leading zeros and holds 19-digit numbers that can
     * exceed Long.MAX_VALUE (9223372036854775807).
     */
    private String bankNo;
    private String bankName;
    private String bankBranch;
    private String realName;
    private String bankNo1;
    private String bankName1;
    private String bankBranch1;
    private String realName1;
    private String phone;
    /**
     * The code is stored as text exactly as given; the bean neither trims it nor checks its
     * length.
     */
    private String code;
    private String checkType;
    private String img;

    public String getBankNo() {
        return bankNo;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankBranch() {
        return bankBranch;
    }

    public void setBankBranch(String bankBranch) {
        this.bankBranch = bankBranch;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getBankNo1() {
        return bankNo1;
    }

    public void setBankNo1(String bankNo1) {
        this.bankNo1 = bankNo1;
    }

    public String getBankName1() {
        return bankName1;
    }

    public void setBankName1(String bankName1) {
        this.bankName1 = bankName1;
    }

    public String getBankBranch1() {
        return bankBranch1;
    }

    public void setBankBranch1(String bankBranch1) {
        this.bankBranch1 = bankBranch1;
    }

    public String getRealName1() {
        return realName1;
    }

    public void setRealName1(String realName1) {
        this.realName1 = realName1;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCheckType() {
        return checkType;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
