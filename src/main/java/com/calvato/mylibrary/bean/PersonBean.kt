/*
 * name, phone and bankName start empty rather than null; the other fields may stay null.
 */
package com.calvato.mylibrary.bean

/**
 * 个人中心 of findPersonalCenter.
 */
class PersonBean {
    var name: String = ""
    var phone: String = ""
    var hanterUrl: String? = null
    var weixinNo: String? = null
    var userType: String? = null
    var bankName: String = ""
    var cardNo: String? = null
}
