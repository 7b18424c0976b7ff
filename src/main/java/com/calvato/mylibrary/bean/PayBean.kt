package com.calvato.mylibrary.bean

/**
 * The WeChat Pay parameters a pay action answers, copied into a PayReq.
 */
class PayBean {
    var appId: String? = null
    var partnerId: String? = null
    var prepayId: String? = null
    var nonceStr: String? = null
    var timeStamp: String? = null
    var sign: String? = null
}
