package com.calvato.mylibrary.bean

/**
 * One claim of a coupon (mobile/couponsrecord/list): who took it, when, and whether it is used
 * (couponsStatus 0 unused, 1 used).
 */
class JoinCouponBean {
    var userName: String? = null
    var userPhone: String? = null
    var createTime: Long = 0
    var couponsStatus: Int = 0
}
