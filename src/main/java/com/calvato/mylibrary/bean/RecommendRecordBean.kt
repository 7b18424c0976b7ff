package com.calvato.mylibrary.bean

/**
 * One referral-gift record: the user, the gift (skuName) and whether it is exchanged
 * (couponsStatus 0 not yet, 1 exchanged).
 */
class RecommendRecordBean {
    var avatarUrl: String? = null
    var userName: String? = null
    var userPhone: String? = null
    var skuName: String? = null
    var createTime: String? = null
    var couponsStatus: Int = 0
}
