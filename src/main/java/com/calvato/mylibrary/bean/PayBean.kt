package com.calvato.mylibrary.bean

/**
 * The fields of a WeChat Pay order that the app hands to PayReq.
 */
class PayBean {
    var appId: String? = null
    var partnerId: String? = null
    var prepayId: String? = null
    var nonceStr: String? = null
    var timeStamp: String? = null
    var sign: String? = null
}
