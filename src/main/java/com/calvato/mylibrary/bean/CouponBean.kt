/*
 * Holds one coupon's type, validity settings, discount amounts and threshold. It also carries
 * isChoose, a selection flag that starts as false.
 */
package com.calvato.mylibrary.bean

class CouponBean {
    var couponId: String? = null
    var couponsType: Int = 0 //优惠卡类型（1：折扣券，2：现金券，3：满减券）
    var validType: Int = 0 //0：时间有效 1：领取后有效
    var validStartTime: String? = null
    var validEndTime: String? = null
    var validDay: Int = 0
    var discount: Double = 0.toDouble() //折扣率
    var sphereOfActivity: String? = null //活动说明
    var threshold: Double = 0.toDouble() //达到金额 （满减券）
    var fullPrice: Double = 0.toDouble()
    var discountPrice: Double = 0.toDouble() //优惠金额（现金券）
    var kindType: Int = 0
    var isChoose: Boolean = false //是否选中

}
