package com.calvato.mylibrary.bean

/**
 * WeChat Pay parameters of an order, copied into a PayReq.
 */
class PayBean {
    var appId: String = ""
    var partnerId: String = ""
    var prepayId: String = ""
    var nonceStr: String = ""
    var timeStamp: String = ""
    var sign: String = ""
}
