/*
 * Serializable coupon record that joins shop and goods display text with discount rules, validity
 * settings and usage counters.
 */
package com.calvato.mylibrary.bean

import java.io.Serializable

class LeagueCouponBean : Serializable {
    var discount //面值（满减）
            = 0.0
    var goodsName //商品名称
            : String? = null
    var storeName //店铺名称
            : String? = null
    var status = 0
    var avatarUrl //店铺头像
            : String? = null
    var id = 0                    //优惠券id
    /**
     * Integer code; this class maps it to no names, so its values must be read where the code is
     * set.
     */
    var couponType = 0
    /**
     * Free text, nullable like the other string fields.
     */
    var sphereOfActivity: String? = null
    var threshold //门槛（满多少可用）
            = 0.0
    var ratio //折扣
            = 0.0
    /**
     * Integer code like couponType, kept next to the fixed-date and day-count validity fields.
     */
    var validType = 0
    var validStartTime //开始时间
            : String? = null
    var validEndTime //结束时间
            : String? = null
    var validDay //有效天数
            = 0
    var usedNum //使用次数
            = 0
    var receivedNum //发放数量
            = 0
    var income //联盟收益
            = 0.0
}
