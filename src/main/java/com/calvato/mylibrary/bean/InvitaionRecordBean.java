package com.calvato.mylibrary.bean;

// Stand-in for the missing bean InvitaionRecordBean (no source): a user I invited.
public class InvitaionRecordBean {
    public String createTime;
    public String hanterUrl;
    public String name;
    public String phone;
    public int userType;

    public String getName() {
        return name;
    }
}
