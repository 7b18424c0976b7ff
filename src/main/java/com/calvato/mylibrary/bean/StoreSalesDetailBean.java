package com.calvato.mylibrary.bean;

/**
 * 加盟商销售明细
 */
public class StoreSalesDetailBean {
}
