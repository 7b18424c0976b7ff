package com.calvato.mylibrary.bean

/** The business-circle alliance a store belongs to, with its counts. */
class BackAlianceBean {
    var allianceId: String? = null
    var intro: String? = null
    var ruleDesc: String? = null
    var cardNum: String? = null
    var couponNum: String? = null
    var storeNum: String? = null
    var cardPrice: String? = null
    var latitude: String? = null
    var longitude: String? = null
}
