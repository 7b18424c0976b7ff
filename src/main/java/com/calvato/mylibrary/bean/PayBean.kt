package com.calvato.mylibrary.bean

// Stand-in for the missing bean PayBean (no source): the fields its callers read, as the stand-in server sends them.
class PayBean {
    var appId: String? = null
    var nonceStr: String? = null
    var partnerId: String? = null
    var prepayId: String? = null
    var sign: String? = null
    var timeStamp: String? = null
}
