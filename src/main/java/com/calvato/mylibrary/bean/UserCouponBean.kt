package com.calvato.mylibrary.bean

/** One card coupon a buyer has used (verified). */
class UserCouponBean {
    var avatarUrl: String = ""
    var nickName: String = ""
    var receive: String = ""
    var createTime: String = ""
    /** 1 cash, 2 discount, otherwise exchange (goodsName). */
    var couponsType: Int = 0
    var discount: Double = 0.toDouble()
    var goodsName: String = ""
}
