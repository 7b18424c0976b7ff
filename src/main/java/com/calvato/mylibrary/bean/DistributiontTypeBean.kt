package com.calvato.mylibrary.bean

class DistributiontTypeBean {
    var id: Int = 0// id
    var storeId: String? = null//店铺ID
    var newCustomerOnOff: Int = 0//新用户关注
    var phoneOnOff: Int = 0//手机号开关	Integer	1手机
    var couponsType: Int = 0//优惠券类型 0：折扣,1:满减,2:厂家
    var discount: Double = 0.0//是打的折/减免金额 默认0
    var threshold: Double = 0.0//厂家文2创建时 填写的是要满足的条件
    var validType: Int = 0////有效时间类型(1:持续,2:定时)
    var validDay: Int = 0///有效天数
    /**
     * Times here are Long, while the coupon beans carry them as String; convert before comparing
     * values across beans.
     */
    var validStartTime: Long = 0L//有效开始时间
    var validEndTime: Long = 0L//有效结束时间
    var discountPrice: Double = 0.0//折扣限制的最低金额
    var fullPrice: Double = 0.0//满减限制的最高金额
    var sphereOfActivity: String? = null//优惠券使用范围	String
    var cdesc: String? = null//活动说明
    var totalNum: Int = 0//优惠券提供总数量	Integer
    var useNum: Int = 0//已领取数量	Integer
    var status: Int = 0//优惠券状态 0:即将开始(小于当前时间),1:进根行中 2:已发完 3:已结束(大于当前时间)
}
