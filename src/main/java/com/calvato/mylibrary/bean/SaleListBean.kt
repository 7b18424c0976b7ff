package com.calvato.mylibrary.bean

/** One privilege-card sale (or verification) row: the buyer and the order. */
class SaleListBean {
    var orderNo: String? = null
    var nickName: String? = null
    var avatarUrl: String = ""
    var phone: String = ""
    var amount: Double = 0.toDouble()
    var createTime: String? = null
}
