/*
 * Holds one coupon's settings as mutable properties with default values, and implements
 * Serializable so an instance can be serialized as one object.
 */
package com.calvato.mylibrary.bean

import java.io.Serializable

class CouponssBean:Serializable {

    var couponId: Int = 0
    var leagueId: Int = 0
    var buserId: Int = 0
    var couponsType: Int = 0// 优惠券类型 0：折扣,1:满减,2:厂家
    var discount: Double = 0.0   //现金减免
    var threshold: Double = 0.0
    /**
     * Defaults to 0, which is neither of the listed types, until a value is assigned.
     */
    var validType: Int = 0//有效时间类型(1:持续,2:定时)
    var validDay: Int = 0   //有效天数
    var validStartTime: String ?= null  //    有效开始时间
    var validEndTime: String ?= null  //  有效结束时间
    var sphereOfActivity: String ?= null  //优惠券使用范围	String	1,2,3
    var oneCost: Double = 0.0
    var ratio: Double = 0.0
    var limitReceive: Int = 0
    var goodsName: String ?= null
}
