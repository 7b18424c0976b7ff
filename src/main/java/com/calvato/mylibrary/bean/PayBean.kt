package com.calvato.mylibrary.bean

/**
 * Stands in for the missing WeChat Pay parameters bean that the pay actions answer with; the
 * callers copy it into PayReq.
 */
class PayBean {
    var appId: String? = null
    var partnerId: String? = null
    var prepayId: String? = null
    var nonceStr: String? = null
    var timeStamp: String? = null
    var sign: String? = null
}
