package com.calvato.mylibrary.bean

/**
 * Stands in for the missing privilege-card sale row bean, with the fields its callers read.
 */
class SaleListBean {
    var avatarUrl: String? = null
    var nickName: String? = null
    var createTime: String? = null
    var phone: String? = null
    var orderNo: String? = null
    var amount: Double = 0.0
}
