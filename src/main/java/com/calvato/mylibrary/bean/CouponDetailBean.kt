package com.calvato.mylibrary.bean

/**
 * validType defaults to 1 (持续) here, while the other coupon beans default to 0, which is neither
 * documented value.
 */
class CouponDetailBean {

    var couponsType: Int = 0// 优惠券类型 0：折扣,1:满减,2:厂家
    var discount: Double = 0.0// 折扣
    var threshold: Double = 0.0// 达到条件
    var status: Int = 0// 0未开始，1领取中，2领取完毕,3:结束
    var validType: Int = 1// 有效时间类型(1:持续,2:定时)
    var sphereOfActivity: String? = null //	优惠券使用范围	String	1,2,3
    var ratio: Double = 0.0// 满减金额条件,满减(厂家)时使用
    var limitReceive: Int = 0// 是否限领一次 0：否 ； 1：是
    var storeName :String?= null //店铺名称
    var avatarUrl:String ?= null //店铺头像
    var goodsName: String? = null //	优惠券范围对应的商品名
    var validDay: Int = 0///有效时间(天)
    var validEndTime: String ?= null   //	有效结束时间
    var validStartTime: String ?= null   //	有效开始时间

}
