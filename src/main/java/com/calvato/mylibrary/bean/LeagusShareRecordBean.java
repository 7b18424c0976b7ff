package com.calvato.mylibrary.bean;

/**
 * 加盟商分享用户
 */
public class LeagusShareRecordBean {
}
